package com.callerex.simpledocumentscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pdf");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsSavedFileAndAddOpensMixedPage() throws IOException {
        writeFile("scan.pdf", 1536);
        ActivityController<PDFFilesPage> controller =
                Robolectric.buildActivity(PDFFilesPage.class).setup();
        PDFFilesPage page = controller.get();

        View row = row(page.pdfList, 0);
        assertEquals(1, page.pdfList.getAdapter().getItemCount());
        assertEquals("scan.pdf", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvDateModified)).getText().toString()
                .startsWith("Last Modified: "));
        assertEquals("1.5 KiB", ((TextView) row.findViewById(R.id.tvSize)).getText().toString());

        page.addPdfButton.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MixedPageActivity.class.getName(), next.getComponent().getClassName());
    }
}
