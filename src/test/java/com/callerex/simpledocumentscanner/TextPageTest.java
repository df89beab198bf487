package com.callerex.simpledocumentscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TextPageTest {

    @Test
    public void addedTextsBecomePagesInOrder() throws Exception {
        TextPage page = Robolectric.buildActivity(TextPage.class).setup().get();

        page.addPageButton.performClick();
        assertEquals("Type some text to current page before adding more pages",
                ShadowToast.getTextOfLatestToast());
        page.textInput.setText("A much longer first page of text");
        page.addPageButton.performClick();
        page.textInput.setText("Two");
        page.addPageButton.performClick();
        assertEquals(2, page.listTextView.getAdapter().getItemCount());
        PDFFilesPageTest.row(page.listTextView, 0).performClick();
        assertEquals("A much longer first page of text", page.textInput.getText().toString());

        page.saveButton.performClick();
        assertTrue(page.isFinishing());
        PdfPages pdf = new PdfPages(page.pdfPath);
        assertEquals(2, pdf.sizes.size());
        assertArrayEquals(new int[] {720, 1280}, pdf.sizes.get(0));
        assertArrayEquals(new int[] {720, 1280}, pdf.sizes.get(1));
        assertTrue(pdf.inkRight(1) > 0);
        assertTrue(pdf.inkRight(0) > pdf.inkRight(1));
    }

    @Test
    public void saveWithoutPagesWritesNothing() {
        TextPage page = Robolectric.buildActivity(TextPage.class).setup().get();
        page.saveButton.performClick();
        assertEquals("Add at least one page to create a document", ShadowToast.getTextOfLatestToast());
        assertNull(page.pdfPath);
        File dir = new File(page.getFilesDir(), "pdf");
        assertTrue(!dir.exists() || dir.list().length == 0);
    }
}
