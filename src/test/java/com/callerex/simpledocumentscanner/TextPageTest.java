/*
 * Robolectric tests of the TextPage activity that drive its add, save and list widgets by hand.
 * Text typed into textInput becomes a list row when add is pressed, and tapping a row loads its
 * text back into the input. Dragging a row's handle reorders both the rows and page.pages. Save
 * ends the activity and writes one PDF page per entry, in list order, to pdfPath, which PdfPages
 * reads back so pages can be compared by their inkRight value.
 */
package com.callerex.simpledocumentscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextPageTest {

    @Test
    public void addedTextsBecomePagesInOrder() throws Exception {
        TextPage page = Robolectric.buildActivity(TextPage.class).setup().get();

        // Pressing add with empty input only shows the toast and adds no page, which the count of
        // 2 below confirms.
        page.addPageButton.performClick();
        assertEquals("Type some text to current page before adding more pages",
                ShadowToast.getTextOfLatestToast());
        page.textInput.setText("A much longer first page of text");
        page.addPageButton.performClick();
        page.textInput.setText("Two");
        page.addPageButton.performClick();
        assertEquals(2, page.listTextView.getAdapter().getItemCount());
        // Tapping a row puts that page's text back into the input.
        PDFFilesPageTest.row(page.listTextView, 0).performClick();
        assertEquals("A much longer first page of text", page.textInput.getText().toString());

        page.saveButton.performClick();
        assertTrue(page.isFinishing());
        PdfPages pdf = new PdfPages(page.pdfPath);
        assertEquals(2, pdf.sizes.size());
        // Every page has the same 720 by 1280 size whatever the length of its text; only the
        // longer text of page 0 gives it the larger inkRight.
        assertArrayEquals(new int[] {720, 1280}, pdf.sizes.get(0));
        assertArrayEquals(new int[] {720, 1280}, pdf.sizes.get(1));
        assertTrue(pdf.inkRight(1) > 0);
        assertTrue(pdf.inkRight(0) > pdf.inkRight(1));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void dragDownOneRowMovesTheItemAndThePages() throws Exception {
        TextPage page = Robolectric.buildActivity(TextPage.class).setup().visible().get();
        List<String> texts = Arrays.asList("a", "bb bb", "ccc ccc ccc", "dddd dddd dddd dddd",
                "eeeee eeeee eeeee eeeee eeeee");
        for (String text : texts) {
            page.textInput.setText(text);
            page.addPageButton.performClick();
        }
        // Runs the main looper's pending work so the rows are laid out before the handle's
        // position is read.
        shadowOf(Looper.getMainLooper()).idle();

        View row = page.listTextView.findViewHolderForAdapterPosition(0).itemView;
        int[] at = new int[2];
        row.findViewById(R.id.ivHandle).getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Step 0 is the down event, steps 1 to 11 move, and step 12 lifts. The offset grows by
        // 0.13 row heights per step and stops at step 10, so with a 100 px row the finger ends 130
        // px below where it started.
        for (int step = 0; step <= 12; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN
                    : step == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + 5, at[1] + 5 + Math.min(step, 10) * row.getHeight() * 0.13f, 0);
            page.dispatchTouchEvent(event);
            event.recycle();
            // Each 16 ms idle lets the list handle that move as one frame before the next event
            // arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Gives the drop animation time to end so the rows below show their final order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<String> expected = Arrays.asList(texts.get(1), texts.get(2), texts.get(3),
                texts.get(4), texts.get(0));
        assertEquals(expected, page.pages);
        for (int i = 0; i < expected.size(); i++) {
            View shown = page.listTextView.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected.get(i), PDFFilesPageTest.text(shown, R.id.tvItemText));
        }

        page.saveButton.performClick();
        PdfPages pdf = new PdfPages(page.pdfPath);
        // After the move, pages 0 to 3 hold ever longer texts, so their inkRight must rise, and
        // the one-letter page now last must give less than page 0.
        for (int i = 1; i < 4; i++) {
            assertTrue(pdf.inkRight(i - 1) < pdf.inkRight(i));
        }
        assertTrue(pdf.inkRight(4) < pdf.inkRight(0));
    }

    @Test
    public void saveWithoutPagesWritesNothing() {
        TextPage page = Robolectric.buildActivity(TextPage.class).setup().get();
        page.saveButton.performClick();
        assertEquals("Add at least one page to create a document", ShadowToast.getTextOfLatestToast());
        // A refused save leaves pdfPath null and puts no file in the pdf folder.
        assertNull(page.pdfPath);
        File dir = new File(page.getFilesDir(), "pdf");
        assertTrue(!dir.exists() || dir.list().length == 0);
    }
}
