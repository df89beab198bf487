/*
 * Builds a real PDF with PDFBox and opens it in PDFViewActivity. The first of its two A4 pages has
 * a black upper half. It also has a two-level outline: Chapter on page 0 with Section on page 1
 * below it. The test waits for the background load, then checks the page count, the title and the
 * logged bookmarks. It finally renders the view until the first page appears. A second test checks
 * that a missing file fails during setup.
 */
package com.callerex.simpledocumentscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.github.barteksc.pdfviewer.exception.FileNotFoundException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {

    /**
     * A bookmark whose destination fits the given page into the view.
     */
    private static PDOutlineItem item(String title, PDPage page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        PDPageFitDestination dest = new PDPageFitDestination();
        dest.setPage(page);
        item.setDestination(dest);
        return item;
    }

    private static Intent open(String name) {
        // The extra holds only a file name, which the activity looks up under files/pdf.
        return new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class)
                .putExtra("file", name);
    }

    @Test
    public void loadsPagesAndPrintsBookmarks() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pdf");
        dir.mkdirs();
        try (PDDocument document = new PDDocument()) {
            PDPage first = new PDPage(PDRectangle.A4);
            PDPage second = new PDPage(PDRectangle.A4);
            document.addPage(first);
            document.addPage(second);
            try (PDPageContentStream content = new PDPageContentStream(document, first)) {
                // PDF coordinates start at the bottom left, so a rectangle from half the height up
                // to the top covers the upper half. fill() uses the default black.
                float half = PDRectangle.A4.getHeight() / 2;
                content.addRect(0, half, PDRectangle.A4.getWidth(), half);
                content.fill();
            }
            PDDocumentOutline outline = new PDDocumentOutline();
            PDOutlineItem chapter = item("Chapter", first);
            chapter.addLast(item("Section", second));
            outline.addLast(chapter);
            document.getDocumentCatalog().setDocumentOutline(outline);
            document.save(new File(dir, "book.pdf"));
        }

        PDFViewActivity activity = Robolectric.buildActivity(PDFViewActivity.class, open("book.pdf"))
                .setup().visible().get();
        // Loading runs off the main thread. Each pass sleeps so the loader can work, then idles
        // the main looper so its callback is delivered. The wait is at most 200 * 20 ms = 4 s.
        for (int i = 0; i < 200 && activity.pdfView.getPageCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        assertEquals(2, activity.pdfView.getPageCount());
        // The title is the file name, then the current page (counting from 1) and the page count.
        assertEquals("book.pdf 1 / 2", activity.getTitle().toString());
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(activity.logTag)) {
            logged.add(item.msg);
        }
        // Each bookmark is logged with one dash per nesting level, its title and its zero-based
        // page index.
        assertEquals(List.of("- Chapter, p 0", "-- Section, p 1"), logged);

        Bitmap screen = Bitmap.createBitmap(activity.pdfView.getWidth(),
                activity.pdfView.getHeight(), Bitmap.Config.ARGB_8888);
        int x = screen.getWidth() / 2;
        boolean drawn = false;
        // Pages are rendered asynchronously, so the view is drawn repeatedly until the pixel at
        // 1/8 of the height is black and the one at 7/8 is white.
        for (int i = 0; i < 100 && !drawn; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.pdfView.draw(new Canvas(screen));
            drawn = screen.getPixel(x, screen.getHeight() / 8) == Color.BLACK
                    && screen.getPixel(x, screen.getHeight() * 7 / 8) == Color.WHITE;
        }
        assertTrue("the first page, black above and white below, is drawn", drawn);
    }

    @Test
    public void missingFileThrows() {
        try {
            Robolectric.buildActivity(PDFViewActivity.class, open("none.pdf")).setup();
            fail();
        } catch (FileNotFoundException e) {
            // The viewer library's FileNotFoundException escapes setup, and its message names the
            // full path.
            assertTrue(e.getMessage().endsWith("pdf/none.pdf does not exist."));
        }
    }
}
