package app.pages;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.pages.drag.ItemTouchCallback;

import com.callerex.simpledocumentscanner.TakeCameraShotsActivity;

public class CameraShotsLoader implements Runnable {

    public final TakeCameraShotsActivity activity;

    public CameraShotsLoader(TakeCameraShotsActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing while the host activity or its bitmaps are null. activity.self serves as both
     * the drag starter and the list store.
     */
    @Override
    public void run() {
        //Make sure all information needed for setup is not null
        if (activity.activity != null && activity.bitmaps != null) {
            //Set the recyclerview adapter to show the images
            activity.pageAdapter = new ImageAdapter(activity.bitmaps, activity.activity, activity.activity, activity.self, activity.self);

            //Attach an ItemTouchHelper to the recycler view
            ItemTouchCallback callback = new ItemTouchCallback(activity.pageAdapter);
            activity.itemTouchHelper = new ItemTouchHelper(callback);
            // This runs on the calling thread; only setAdapter is posted to the UI thread.
            activity.itemTouchHelper.attachToRecyclerView(activity.recyclerView);

            //Set the adapter to the recycler view on the UI thread
            activity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter is set after the touch helper is attached.
                    activity.recyclerView.setAdapter(activity.pageAdapter);
                }
            });
        }
    }
}
