/*
 * Lets the user build a text-only PDF one page at a time. Tapping add appends the current input
 * text to pages and runs TextPageLoader with this activity. Tapping save renders each non-null
 * entry onto its own fixed-size page. It then removes non-PDF files from the app's private pdf
 * directory, writes the document there under a timestamp name and finishes. The order of pages at
 * save time becomes the page order of the PDF.
 */
package com.callerex.simpledocumentscanner;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.pages.TextItemAdapter;
import app.pages.TextPageLoader;
import app.pages.drag.DragStarter;
import app.pages.drag.ItemMoveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TextPage extends AppCompatActivity implements ItemMoveListener, DragStarter {

    /**
     * One string per PDF page, in the order they will be written.
     */
    public List<String> pages = new ArrayList<String>();

    /**
     * self and activity both hold this activity so the anonymous listeners can reach its fields.
     */
    public TextPage self;
    public RecyclerView listTextView;
    public TextItemAdapter pageAdapter;
    public EditText textInput;

    public Button addPageButton;
    public Button saveButton;


    public ItemTouchHelper itemTouchHelper;


    public Activity activity;
    public String pdfPath;

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // itemTouchHelper must be set before any drag begins.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The adapter moves the entry within pages itself, so the saved pages already follow.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.text_page);

        this.self = this;

        textInput = findViewById(R.id.etTextPage);

        listTextView = findViewById(R.id.rvText);
        addPageButton = findViewById(R.id.bAddMore);
        saveButton = findViewById(R.id.bSave);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);

        listTextView.setLayoutManager(gridLayoutManager);
        listTextView.setItemAnimator(new DefaultItemAnimator());

        activity = this;

        addPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any non-empty text is accepted, even spaces only; an empty field shows a toast
                // and adds nothing.
                if(self.textInput.getText().toString().length() > 0 ){

                    self.pages.add(self.textInput.getText().toString());

                    new TextPageLoader(self).run();

                } else {

                    Toast.makeText(self.activity, "Type some text to current page before adding more pages",
                            Toast.LENGTH_SHORT).show();

                }

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving with no pages shows a toast and keeps the screen open; no file is
                // written.
                if(self.pages.size() > 0) {

                    int pageNo = 1;

                    // Create a new document using the Android SDK

                    PdfDocument document = new PdfDocument();

                    // Each string becomes exactly one page; long text is not split across pages.
                    for (String page : self.pages) {

                    if (page == null)
                        continue;

                    // Dimensions for the new page that will be added to the document
                    Integer pageWidth = 720;
                    // 720 by 1280 PDF points is 10 by about 17.8 inches, at 72 points per inch.
                    Integer pageHeight = 1280;

                    // Create page description
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                            pageWidth,
                            pageHeight, pageNo).create();

                    // Start the page
                    PdfDocument.Page pdfPage = document.startPage(pageInfo);

                /*
                Canvas has high level drawing functions which allows to put Bitmap or
                Paths on the canvas that in turn can be used to create the page content.
                 */
                    Canvas canvas = pdfPage.getCanvas();
                    TextPaint paint = new TextPaint();
                    // The size is in canvas units, so text is 14 points tall on the page.
                    paint.setTextSize(14);

                    // Lines wrap at the canvas width, 720 here. Spacing multiplier 2.0 with 1.0
                    // added gives double-spaced lines, and includePad false drops the extra font
                    // padding at top and bottom.
                    StaticLayout sl = new StaticLayout(
                            page,
                            paint,
                            canvas.getWidth(),
                            Layout.Alignment.ALIGN_NORMAL,
                            2.0f,
                            1.0f,
                            false
                    );

                    // save and restore keep the translation from carrying over to later drawing on
                    // this canvas.
                    canvas.save();
                    // The text is placed at the top-left corner of the page

                    canvas.translate(0, 0);

                    sl.draw(canvas);
                    canvas.restore();

                    // Close the page
                    document.finishPage(pdfPage);

                    // Incremented only after a page is finished, so skipped null entries leave no
                    // gap in the numbering.
                    pageNo = pageNo + 1;

                    }

            /*
            Remove leftover non-PDF files from the pdf directory
             */

                    try {
                        File path = new File(getFilesDir().getAbsolutePath() + "/pdf/");
                        // When the directory is missing, listFiles returns null; the loop's
                        // exception is caught and logged, and the directory is created just below.
                        File[] files = path.listFiles();

                        for (int i = 0; i < files.length; i++) {
                            // Deletes every non-PDF file in the directory, including .jpg photos
                            // left there by the camera screen.
                            if (!files[i].getName().endsWith(".pdf")) {
                                files[i].delete();
                            }
                        }
                    } catch (Exception ee) {
                        Log.e("Open File Error", "createPdf: " + ee.getMessage());

                    }

                    String dir = getFilesDir().getAbsolutePath() + "/pdf/";
                    File file = new File(dir);

            /*
            If the directory does not exist then create it
            */
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    Date date = new Date();
                    // The name has one-second resolution: two saves in the same second share a
                    // path, and the later one replaces the file.
                    pdfPath = dir + formatter.format(date) + ".pdf";
                    Toast.makeText(self, pdfPath, Toast.LENGTH_LONG).show();

                    File toFile = new File(pdfPath);

                    // The stream closes even if writeTo fails. After an IOException the toast
                    // shows, and the document is still closed and the screen still finished.
                    try (FileOutputStream out = new FileOutputStream(toFile)) {
                        document.writeTo(out);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(self, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                    }

                    /*
                    Close the document
                     */
                    document.close();

                    self.finish();

                } else {
                    Toast.makeText(self.activity, "Add at least one page to create a document", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
