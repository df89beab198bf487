/*
 * Touch handler for the drag handle of a gallery row: a finger down starts dragging that row
 * through the adapter's DragStarter, and a finger up is reported as a click on the handle.
 */
package app.pages;

import android.view.MotionEvent;
import android.view.View;

public class GalleryTouchListener implements View.OnTouchListener {
    public final GalleryAdapter adapter;
    public final GalleryAdapter.GalleryViewHolder holder;
    public GalleryTouchListener(GalleryAdapter adapter,
                                GalleryAdapter.GalleryViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() ==
                MotionEvent.ACTION_DOWN) {
            this.adapter.dragHelper.startDrag(this.holder);
        }
        else if(motionEvent.getActionMasked() ==
                MotionEvent.ACTION_UP){
            view.performClick();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after this.
        return false;
    }
}
