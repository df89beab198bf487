/*
 * Click handler that exports the MixedPageActivity's pageItems as a PDF and then closes the
 * activity. Each usable item becomes one page: an image page sized to its bitmap, or a fixed 720
 * by 1280 text page. It then deletes the non-PDF files in the app's pdf folder and creates that
 * folder if it is missing. The document is written to pdf/<name>.pdf under the app's files
 * directory, with the name taken from the input field. The path is stored in the activity's
 * pdfPath and shown in a toast before finish.
 */
package app.pages;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.util.StringHelper;

import com.callerex.simpledocumentscanner.MixedPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PdfExportClickListener implements  View.OnClickListener{
    public final  MixedPageActivity activity;
    public  final EditText fileNameInput;

    public PdfExportClickListener(MixedPageActivity activity, EditText fileNameInput) {
        this.activity = activity;
        this.fileNameInput = fileNameInput;
    }

    @Override
    public void onClick(View view) {

        List<PageItem> pageItems = this.activity.pageItems;
        String pdfName = fileNameInput.getText().toString();

        PdfDocument pdfDocument = new PdfDocument();

        // Page numbers count only pages actually made, because null items and unknown types skip
        // the increment; [image, null, text] gives pages 1 and 2.
        int i = 1;


        for (PageItem this_item : pageItems) {
            if (this_item != null) {
                PdfDocument.Page page = null;

                switch (this_item.type) {
                    case 1:
                        // The page matches the bitmap in pixels, so a 1080x1920 image makes a
                        // 1080x1920 page and, drawn at 0,0, fills it exactly.
                        PdfDocument.PageInfo pageInfo1 = new PdfDocument.PageInfo.Builder(this_item.image.getWidth(),
                                this_item.image.getHeight(),
                                i).create();

                        page = pdfDocument.startPage(pageInfo1);
                        Canvas canvas1 = page.getCanvas();
                        Paint paint1 = new Paint();
                        paint1.setColor(Color.parseColor("#ffffff"));
                        // The page is filled white first, so any transparent parts of the bitmap
                        // come out white.
                        canvas1.drawPaint(paint1);


                        this_item.image = Bitmap.createScaledBitmap(
                                this_item.image,
                                this_item.image.getWidth(),
                                this_item.image.getHeight(),
                                true);

                        paint1.setColor(Color.BLUE);
                        canvas1.drawBitmap(this_item.image, 0, 0, null);
                        break;
                    case 2:
                        PdfDocument.PageInfo pageInfo2 = new PdfDocument.PageInfo.Builder(
                                720,
                                1280,
                                i
                        ).create();


                        page = pdfDocument.startPage(pageInfo2);
                        Canvas canvas2 = page.getCanvas();
                        TextPaint paint2 = new TextPaint();

                        paint2.setTextSize(14);

                        // The text wraps at the full canvas width, 720 here, with a line spacing
                        // multiplier of 2.0 plus 1.0 extra.
                        StaticLayout sl = new StaticLayout(this_item.text, paint2, canvas2.getWidth(), Layout.Alignment.ALIGN_NORMAL, 2.0f, 1.0f, false);
                        canvas2.save();
                        canvas2.translate(0,0);
                        sl.draw(canvas2);
                        canvas2.restore();
                        break;
                    default:
                        // continue skips both finishPage and the page counter, and no page was
                        // started for an unknown type.
                        continue;
                }


                // PdfDocument allows only one open page at a time, so each page is finished before
                // the next startPage.
                pdfDocument.finishPage(page);
                i += 1;
            }
        }

        try{
            File f = new File(this.activity.getFilesDir().getAbsolutePath()+"/pdf/");
            // On the first export the folder may not exist yet; any exception in this block is
            // only logged, and export goes on.
            for (File file : f.listFiles()) {
                if(!file.getAbsolutePath().endsWith(".pdf")){
                    file.delete();
                }
            }
        }
        catch (Exception e) {
            Log.e("Open File Error", StringHelper.newBuilder("createPdf: ").append(e.getMessage()).toString());
        }

        final String directory_path = this.activity.getFilesDir().getAbsolutePath()+"/pdf/";
        File file = new File(directory_path);
        if(!file.exists()){
            // mkdirs creates the pdf folder along with any missing parent folders.
            file.mkdirs();
        }

        // For example, a name of "scan" gives <filesDir>/pdf/scan.pdf; the name is used exactly as
        // typed.
        this.activity.pdfPath = StringHelper.concatThree(directory_path, pdfName, ".pdf");
        Toast.makeText(this.activity, this.activity.pdfPath, Toast.LENGTH_LONG).show();

        File file2 = new File(this.activity.pdfPath);
        // try-with-resources closes the stream even if writeTo fails. A failure only shows a
        // toast, and the activity still finishes.
        try (FileOutputStream out = new FileOutputStream(file2)) {
            pdfDocument.writeTo(out);
        } catch (IOException e2) {
            e2.printStackTrace();
            Toast.makeText(this.activity, "Something wrong: " + e2.toString(), Toast.LENGTH_LONG).show();
        }

        // Closing releases the document whether or not the write succeeded.
        pdfDocument.close();

        this.activity.finish();
    }
}
