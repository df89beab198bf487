/*
 * Tests TakeCameraShotsActivity from a fresh install, with no pdf folder. A camera app is
 * registered, and shoot answers each capture request by writing a JPEG with a chosen EXIF
 * orientation to the uri the activity supplied. Two shots, one turned 90 degrees, become pages
 * after a cancelled third request. Pressing done must write a single PDF into the new folder.
 * forgetFileProviderRoots and shoot are shared with other screen tests, and roots are reset before
 * each test.
 */
package com.callerex.simpledocumentscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TakeCameraShotsActivityTest {

    /**
     * Each test is a new run of the app with its own data folder, but FileProvider keeps the
     * folders it read in a static cache: they are forgotten as a new process would.
     */
    static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Installs a camera app that answers ACTION_IMAGE_CAPTURE. */
    static void installCamera() {
        // A resolvable ACTION_IMAGE_CAPTURE entry, so the package manager finds a camera app for
        // the capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "host.camera";
        camera.activityInfo.name = "host.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Answers the capture request as the camera app does: writes a JPEG of the given size and
     * EXIF orientation to the uri it was handed, and returns RESULT_OK.
     */
    static void shoot(Activity activity, int width, int height, int orientation) throws Exception {
        ShadowActivity.IntentForResult request =
                shadowOf(activity).getNextStartedActivityForResult();
        // 1888 is the request code the activity uses for camera captures.
        assertEquals(1888, request.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri comes from the app's FileProvider authority, and the answer is written
        // through it.
        assertEquals("com.callerex.simpledocumentscanner.provider", output.getAuthority());

        File shot = File.createTempFile("shot", ".jpg", activity.getCacheDir());
        // The image is written as a real JPEG in the cache, and its EXIF orientation tag is set
        // afterwards on that file.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        // Copies the file through the content resolver into the provider uri, as a camera app
        // writing EXTRA_OUTPUT would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Files.copy(shot.toPath(), out);
        }
        // The result carries no data, so the activity must read the image from the uri it handed
        // out.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    @Before
    public void newRun() {
        forgetFileProviderRoots();
    }

    @Test
    public void shotsFromFreshInstallBecomeTurnedPages() throws Exception {
        installCamera();
        File pdfDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pdf");
        // No pdf folder exists before the run, so saving must create it.
        assertFalse(pdfDir.exists());
        TakeCameraShotsActivity camera =
                Robolectric.buildActivity(TakeCameraShotsActivity.class).setup().get();

        // 2048x1536 turned by ROTATE_90 becomes 1536x2048. Its page is expected at 768x1024, half
        // of each side.
        shoot(camera, 2048, 1536, ExifInterface.ORIENTATION_ROTATE_90);
        camera.takeMoreButton.performClick();
        // With ORIENTATION_NORMAL the 600x400 image keeps its size as a page.
        shoot(camera, 600, 400, ExifInterface.ORIENTATION_NORMAL);
        camera.takeMoreButton.performClick();
        // The third capture is cancelled. A toast appears and the page count stays 2.
        shadowOf(camera).receiveResult(
                shadowOf(camera).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
        assertEquals(2, camera.recyclerView.getAdapter().getItemCount());

        camera.doneButton.performClick();
        assertTrue(camera.isFinishing());
        PdfPages pdf = new PdfPages(camera.pdfPath);
        assertEquals(2, pdf.sizes.size());
        assertArrayEquals(new int[] {768, 1024}, pdf.sizes.get(0));
        assertArrayEquals(new int[] {600, 400}, pdf.sizes.get(1));
        // The pdf folder holds only the file just written.
        assertArrayEquals(new String[] {new File(camera.pdfPath).getName()}, pdfDir.list());
    }
}
