/*
 * Drives GetGalleryImages under Robolectric with real image files in the cache directory. pick
 * checks the picker request the screen starts, then answers it with the given result. The tests
 * add one image by data uri and another through ClipData, switch the preview by tapping rows, and
 * cancel once. Pressing done must then write a PDF whose page sizes match the images.
 */
package com.callerex.simpledocumentscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GetGalleryImagesTest {

    /** An image of the gallery: a PNG file of the given size, by its uri. */
    static Uri galleryImage(String name, int width, int height) throws IOException {
        // ARGB_8888 at a fixed colour. PNG is lossless, so the decoded image keeps exactly width
        // by height pixels.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Checks that the picker was asked for, and answers it. */
    static void pick(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request =
                shadowOf(activity).getNextStartedActivityForResult();
        // 1 is the request code the screen uses for the gallery picker.
        assertEquals(1, request.requestCode);
        // The started intent is a chooser, and the GET_CONTENT picker travels inside it as
        // EXTRA_INTENT.
        Intent picker = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Delivers the result to the activity's onActivityResult as if the picker had returned.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }

    private static Bitmap preview(GetGalleryImages gallery) {
        return ((BitmapDrawable) gallery.previewImage.getDrawable()).getBitmap();
    }

    @Test
    public void pickedImagesBecomePagesInOrder() throws Exception {
        GetGalleryImages gallery =
                Robolectric.buildActivity(GetGalleryImages.class).setup().get();

        pick(gallery, Activity.RESULT_OK, new Intent().setData(galleryImage("tall", 30, 40)));
        gallery.takeMoreButton.performClick();
        Intent several = new Intent();
        // With ClipData and no data uri, the screen must read the images from the clip, which is
        // the multiple-selection path.
        several.setClipData(ClipData.newRawUri("images", galleryImage("wide", 50, 20)));
        pick(gallery, Activity.RESULT_OK, several);
        assertEquals(2, gallery.recyclerView.getAdapter().getItemCount());
        // After adding, the preview shows the most recently added page, so index 1 here.
        assertEquals(gallery.selectedBitmaps.get(1), preview(gallery));
        PDFFilesPageTest.row(gallery.recyclerView, 0).performClick();
        assertEquals(gallery.selectedBitmaps.get(0), preview(gallery));

        gallery.takeMoreButton.performClick();
        // A cancelled pick shows a toast and leaves the two pages in place.
        pick(gallery, Activity.RESULT_CANCELED, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
        assertEquals(2, gallery.selectedBitmaps.size());

        gallery.doneButton.performClick();
        assertTrue(gallery.isFinishing());
        // Each page takes the pixel size of its image: 30x40 for "tall" and 50x20 for "wide".
        PdfPages pdf = new PdfPages(gallery.pdfPath);
        assertEquals(2, pdf.sizes.size());
        assertArrayEquals(new int[] {30, 40}, pdf.sizes.get(0));
        assertArrayEquals(new int[] {50, 20}, pdf.sizes.get(1));
    }
}
