/*
 * Runnable that builds the gallery list once the activity and its selected bitmaps are set. It
 * makes a GalleryAdapter over those bitmaps, then attaches an ItemTouchHelper that drives drags
 * through that adapter. Finally it posts setAdapter to the UI thread. gallery.host serves as both
 * the drag starter and the list store.
 */
package app.pages;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.pages.drag.ItemTouchCallback;

import com.callerex.simpledocumentscanner.GetGalleryImages;

public class GalleryLoader implements  Runnable{
    public final GetGalleryImages gallery;

    public GalleryLoader(GetGalleryImages gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {
        // If either is still null, run builds nothing and leaves the previous adapter and helper
        // in place.
        if(gallery.activity != null && gallery.selectedBitmaps != null){
            gallery.pageAdapter = new GalleryAdapter(
                    gallery.selectedBitmaps,
                    gallery.activity,
                    gallery.activity, gallery.host,
                    gallery.host);
            ItemTouchCallback callback = new ItemTouchCallback(gallery.pageAdapter);
            // touch helper that drives drag reordering of the list
            gallery.itemTouchHelper = new ItemTouchHelper(callback);
            gallery.itemTouchHelper.attachToRecyclerView(gallery.recyclerView);
            gallery.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gallery.recyclerView.setAdapter(gallery.pageAdapter);
                }
            });
        }
    }
}
