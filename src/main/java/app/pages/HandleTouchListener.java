/*
 * Starts dragging a row as soon as its handle is pressed, and turns a lift of the finger into a
 * click on the handle.
 */
package app.pages;

import android.view.MotionEvent;
import android.view.View;

public class HandleTouchListener implements View.OnTouchListener {

    public final TextItemAdapter adapter;
    public final TextItemAdapter.TextItemViewHolder holder;

    public HandleTouchListener(TextItemAdapter adapter, TextItemAdapter.TextItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
            adapter.dragStarter.startDrag(holder);
        else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP)
            view.performClick();
        // Returning false leaves the event unconsumed, so other handling of the same touch still
        // runs.
        return false;
    }
}
