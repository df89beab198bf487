/*
 * Touch handler on the drag handle of an ImageAdapter row: a finger down starts dragging that row
 * through the adapter's DragStarter, and a finger up is reported as a click on the handle.
 */
package app.pages;

import android.view.MotionEvent;
import android.view.View;

public class CameraShotTouchListener implements  View.OnTouchListener{
    public final ImageAdapter adapter;
    public final ImageAdapter.ImageViewHolder holder;
    public CameraShotTouchListener(ImageAdapter adapter, ImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getActionMasked() ==
                MotionEvent.ACTION_DOWN){
            this.adapter.dragHelper.startDrag(this.holder);
        }
        else if(event.getActionMasked() ==
                MotionEvent.ACTION_UP){
            view.performClick();
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
