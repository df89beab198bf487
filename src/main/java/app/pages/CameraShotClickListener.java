/*
 * Click handler for an ImageAdapter row that shows that row's bitmap in the main image view of the
 * adapter's activity, which must be a TakeCameraShotsActivity.
 */
package app.pages;

import android.graphics.Bitmap;
import android.view.View;

import com.callerex.simpledocumentscanner.TakeCameraShotsActivity;

public class CameraShotClickListener implements  View.OnClickListener
{
    public final ImageAdapter adapter;
    public  final Bitmap bitmap;
    public CameraShotClickListener(ImageAdapter adapter, Bitmap bitmap) {
        this.adapter = adapter;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View view) {
        // With no activity there is nothing to preview into, so the click is ignored.
        if(this.adapter.activity != null){
            ((TakeCameraShotsActivity)
                    this.adapter.activity
                        ).imageView.setImageBitmap(
                        this.bitmap);
        }
    }
}
