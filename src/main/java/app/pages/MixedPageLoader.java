/*
 * Runnable that sets up the page list of a MixedPageActivity once its activity reference and
 * pageItems are set. It builds a MixedPageAdapter over pageItems, then attaches to pdfList an
 * ItemTouchHelper that drives drags through that adapter. Finally it posts setAdapter to the UI
 * thread. activity.self serves as both the drag starter and the host.
 */
package app.pages;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.pages.drag.ItemTouchCallback;

import com.callerex.simpledocumentscanner.MixedPageActivity;

public class MixedPageLoader implements  Runnable{
    public final MixedPageActivity activity;

    public MixedPageLoader(MixedPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If either is null, nothing is built and the activity's adapter and drag helper stay as
        // they were.
        if(activity.activity != null && activity.pageItems != null){
            activity.pageAdapter = new MixedPageAdapter(
                    activity.pageItems,
                    activity.activity,
                    activity.activity, activity.self,
                    activity.self);
            ItemTouchCallback callback = new ItemTouchCallback(activity.pageAdapter);
            // touch helper that drives drag reordering of the list
            activity.dragHelper = new ItemTouchHelper(callback);
            activity.dragHelper.attachToRecyclerView(activity.pdfList);
            activity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.pdfList.setAdapter(activity.pageAdapter);
                }
            });
        }
    }
}
