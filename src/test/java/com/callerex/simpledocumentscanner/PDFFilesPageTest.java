/*
 * Tests PDFFilesPage, which lists the files in files/pdf. Each row shows the file's name,
 * last-modified time and a size in B, KiB or MiB. The list is reloaded on resume. Tapping a row
 * opens PDFViewActivity, and the add button opens MixedPageActivity. The helpers writeFile, row
 * and text are shared with the other screen tests.
 */
package com.callerex.simpledocumentscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PDFFilesPageTest {

    static File writeFile(String name, int size) throws IOException {
        // The folder may not exist in a fresh data directory, so it is created first. The file's
        // content is zeros of the given length.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pdf");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    static View row(RecyclerView list, int position) {
        // The list is measured and laid out at a fixed 480x800. Without a layout pass it creates
        // no view holders, and findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSavedFileAndAddOpensMixedPage() throws IOException {
        // 1536 bytes is 1536 / 1024 = 1.5, shown as "1.5 KiB".
        writeFile("scan.pdf", 1536);
        ActivityController<PDFFilesPage> controller =
                Robolectric.buildActivity(PDFFilesPage.class).setup();
        PDFFilesPage page = controller.get();

        View row = row(page.pdfList, 0);
        assertEquals(1, page.pdfList.getAdapter().getItemCount());
        assertEquals("scan.pdf", text(row, R.id.tvName));
        assertTrue(text(row, R.id.tvDateModified).matches(
                "Last Modified: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("1.5 KiB", text(row, R.id.tvSize));
        // The first analytics event recorded is the launch event, logged as SELECT_CONTENT with
        // item id App_Launch.
        FirebaseAnalytics.Event launch = FirebaseAnalytics.getInstance(page).events.get(0);
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, launch.name);
        assertEquals("App_Launch", launch.params.getString(FirebaseAnalytics.Param.ITEM_ID));

        page.addPdfButton.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MixedPageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sizesByUnitAndReloadOnResume() throws IOException {
        writeFile("small.pdf", 512);
        ActivityController<PDFFilesPage> controller =
                Robolectric.buildActivity(PDFFilesPage.class).setup();
        PDFFilesPage page = controller.get();
        // 512 is below 1024, so the size stays in bytes.
        assertEquals("512 B", text(row(page.pdfList, 0), R.id.tvSize));

        new File(page.getFilesDir(), "pdf/small.pdf").delete();
        // 2 * 1024 * 1024 = 2097152 bytes, which is 2.0 in MiB.
        writeFile("large.pdf", 2 * 1024 * 1024);
        // A subfolder inside pdf must not appear as a row, so the count stays 1.
        new File(page.getFilesDir(), "pdf/folder").mkdir();
        // Pausing and resuming reloads the list from disk, dropping the deleted file and picking
        // up the new one.
        controller.pause().resume();
        assertEquals(1, page.pdfList.getAdapter().getItemCount());
        View row = row(page.pdfList, 0);
        assertEquals("2.0 MiB", text(row, R.id.tvSize));

        row.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), next.getComponent().getClassName());
        // Only the file name is passed, under the extra "file".
        assertEquals("large.pdf", next.getStringExtra("file"));
    }
}
