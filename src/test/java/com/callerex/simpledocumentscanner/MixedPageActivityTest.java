/*
 * Exercises MixedPageActivity end to end. The floating menu adds text pages, a gallery image and a
 * camera shot. A row can be deleted, and tapping a row shows that page's text or image. Saving
 * asks for a name in a dialog and writes files/pdf/<name>.pdf. Other tests cover the menu's
 * closing animation, the snackbar shown when there is nothing to save, and the first permission
 * request of each screen. It reuses the pick and shoot helpers from the gallery and camera tests.
 * FileProvider roots are reset before each test.
 */
package com.callerex.simpledocumentscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MixedPageActivityTest {

    @Before
    public void newRun() {
        TakeCameraShotsActivityTest.forgetFileProviderRoots();
    }

    /** The first view of the given type under root whose text starts with text. */
    private static <T extends TextView> T find(View root, Class<T> type, String text) {
        // Searches depth first and returns the first match in child order. An empty text matches
        // any view of the type, because every string starts with "".
        if (type.isInstance(root) && ((TextView) root).getText().toString().startsWith(text)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void addText(MixedPageActivity page, String text) {
        // Adds a text page through the text form. After saving, the editor is emptied so it is
        // ready for the next page.
        page.fabText.performClick();
        assertEquals(View.VISIBLE, page.textLayout.getVisibility());
        page.editText.setText(text);
        page.saveButton.performClick();
        assertEquals("", page.editText.getText().toString());
    }

    @Test
    public void pagesOfEachKindAreSavedUnderTypedName() throws Exception {
        // Registers a camera app so the capture request started by cameraButton can be answered.
        TakeCameraShotsActivityTest.installCamera();
        MixedPageActivity page = Robolectric.buildActivity(MixedPageActivity.class).setup().get();

        // Opens the floating menu, which reveals the text, image and camera buttons.
        page.addPdfButton.performClick();
        assertEquals(View.VISIBLE, page.fabImage.getVisibility());
        addText(page, "Hello");
        addText(page, "Remove me");
        page.fabImage.performClick();
        GetGalleryImagesTest.pick(page, Activity.RESULT_OK,
                new Intent().setData(GetGalleryImagesTest.galleryImage("photo", 30, 40)));
        page.cameraButton.performClick();
        TakeCameraShotsActivityTest.shoot(page, 400, 600, ExifInterface.ORIENTATION_ROTATE_270);
        // The four pages in order are "Hello", "Remove me", the photo and the camera shot.
        assertEquals(4, page.pdfList.getAdapter().getItemCount());

        // Row 1 is "Remove me", and its delete button leaves three pages.
        PDFFilesPageTest.row(page.pdfList, 1).findViewById(R.id.ibDelete).performClick();
        assertEquals(3, page.pageItems.size());
        PDFFilesPageTest.row(page.pdfList, 0).performClick();
        // A tapped text page is shown read-only: its text is filled in, the editor is disabled and
        // save is hidden.
        assertEquals("Hello", page.editText.getText().toString());
        assertFalse(page.editText.isEnabled());
        assertEquals(View.GONE, page.saveButton.getVisibility());
        // After the delete, row 1 is the photo, so the image view replaces the text form.
        PDFFilesPageTest.row(page.pdfList, 1).performClick();
        assertEquals(View.VISIBLE, page.imageView.getVisibility());
        assertEquals(View.GONE, page.textLayout.getVisibility());

        page.fabSave.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        // The empty prefix makes find return the dialog's first EditText, which is the name field.
        find(form, EditText.class, "").setText("trip");
        find(form, Button.class, "Save").performClick();

        assertTrue(page.isFinishing());
        File saved = new File(page.getFilesDir(), "pdf/trip.pdf");
        // The typed name becomes files/pdf/trip.pdf. The folder listing proves that no other file
        // was written.
        assertEquals(saved.getPath(), page.pdfPath);
        assertArrayEquals(new String[] {"trip.pdf"}, saved.getParentFile().list());
        PdfPages pdf = new PdfPages(page.pdfPath);
        assertEquals(3, pdf.sizes.size());
        // The text page is 720x1280 and the photo keeps 30x40. The 400x600 shot tagged ROTATE_270
        // is turned to 600x400.
        assertArrayEquals(new int[] {720, 1280}, pdf.sizes.get(0));
        assertArrayEquals(new int[] {30, 40}, pdf.sizes.get(1));
        assertArrayEquals(new int[] {600, 400}, pdf.sizes.get(2));
    }

    @Test
    public void menuHidesEachButtonWhenItsAnimationEnds() {
        // visible() attaches the window so that the menu animations actually run.
        MixedPageActivity page =
                Robolectric.buildActivity(MixedPageActivity.class).setup().visible().get();
        page.addPdfButton.performClick();
        assertTrue(page.fabMenuOpen);
        // The second click closes the menu. The buttons stay visible until their animations end.
        page.addPdfButton.performClick();
        assertEquals(View.VISIBLE, page.cameraButton.getVisibility());
        // Sixty 16 ms frames, about 960 ms of main-looper time, let each closing animation finish
        // and hide its button.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(View.GONE, page.fabText.getVisibility());
        assertEquals(View.GONE, page.fabImage.getVisibility());
        assertEquals(View.GONE, page.cameraButton.getVisibility());
    }

    @Test
    public void saveWithoutPagesShowsSnackbar() {
        MixedPageActivity page = Robolectric.buildActivity(MixedPageActivity.class).setup().get();
        page.fabSave.performClick();
        // Idling lets the Snackbar's posted show run before the layout is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(page.coordinatorLayout, TextView.class, "Please add one image or text"));
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    /**
     * The platform serves one permission request at a time and drops any made while one is
     * pending, so the first request of each screen that asks must hold storage and camera.
     */
    @Test
    public void firstPermissionRequestAsksForStorageAndCamera() {
        List<String[]> requests = new ArrayList<>();
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(Activity activity, String[] permissions, int code) {
                // Records each request and returns false, so the delegate does not handle the
                // request.
                requests.add(permissions);
                return false;
            }

            @Override
            public boolean onActivityResult(Activity activity, int code, int result, Intent data) {
                return false;
            }
        });
        try {
            for (Class<? extends Activity> screen : Arrays.asList(PDFFilesPage.class,
                    MixedPageActivity.class, GetGalleryImages.class, TakeCameraShotsActivity.class)) {
                requests.clear();
                // requests.get(0) is the first request the screen made during create, start and
                // resume. It must contain all three permissions.
                Robolectric.buildActivity(screen).setup();
                assertTrue(screen.getSimpleName(), Arrays.asList(requests.get(0)).containsAll(
                        Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)));
            }
        } finally {
            // The delegate is static in ActivityCompat, so it is reset even when an assertion
            // fails.
            ActivityCompat.setPermissionCompatDelegate(null);
        }
    }
}
