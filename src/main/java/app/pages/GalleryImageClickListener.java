/*
 * Click handler for a gallery row that puts the row's bitmap into the preview image of the
 * adapter's activity, which must be a GetGalleryImages; with no activity, nothing happens.
 */
package app.pages;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.callerex.simpledocumentscanner.GetGalleryImages;

public class GalleryImageClickListener implements  View.OnClickListener {
    public final Bitmap bitmap;
    public final GalleryAdapter adapter ;
    public GalleryImageClickListener(GalleryAdapter adapter, Bitmap bitmap){

        this.adapter = adapter;
        this.bitmap = bitmap;
    }
    @Override
    public void onClick(View view) {
        Activity activity = adapter.activity;
        if(activity != null){
            ((GetGalleryImages)activity).previewImage.setImageBitmap(bitmap);
        }
    }
}
