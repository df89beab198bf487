/*
 * Click handler for a PDF file row that opens PDFViewActivity from the owning adapter's context.
 * It passes only the file's bare name, without its directory, in the "file" extra.
 */
package app.pages;

import android.content.Intent;
import android.view.View;

import com.callerex.simpledocumentscanner.PDFViewActivity;

import java.io.File;

public class OpenPdfClickListener implements  View.OnClickListener {
    public final File file;
    public final PdfFileAdapter owner;

    public OpenPdfClickListener(PdfFileAdapter pdfFileAdapter, File file) {
        owner = pdfFileAdapter;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        //open pdf in the viewer
        Intent intent = new Intent(owner.context, PDFViewActivity.class);
        intent.putExtra("file", file.getName());
        owner.context.startActivity(intent);
    }
}
