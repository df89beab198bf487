/*
 * Shows one saved PDF from the app's private pdf directory, chosen by the "file" extra of the
 * starting intent. onCreate resolves the path, checks that the file exists, then passes it to the
 * PDFView builder. This activity is registered as both the page-change listener and the load
 * listener. The viewer then calls onPageChanged on each page switch and loadComplete once, which
 * logs the document's bookmark tree.
 */
package com.callerex.simpledocumentscanner;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.exception.FileNotFoundException;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

public class PDFViewActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {

    public PDFView pdfView;

    public Integer defaultPage = 0;

    public String fileName;

    public String logTag = "PDFViewActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);

        fileName = getIntent().getStringExtra("file");

        pdfView = findViewById(R.id.pdfview);

        String dir = getFilesDir().getAbsolutePath() + "/pdf/";

        String pdfPath = dir + fileName;

        File file = new File(pdfPath);

        // The library's FileNotFoundException is unchecked, so a missing file ends onCreate with
        // an exception rather than an empty viewer. A missing extra also lands here, because the
        // name becomes "null".
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath() + " does not exist.");
        }

        // The first page shown is index 0, unless defaultPage is changed before onCreate runs.
        // Configure the viewer (listeners, first page, vertical swipe, scroll handle) and load the document
        pdfView.fromFile(file)
                .defaultPage(defaultPage)
                .onPageChange(this)
                .enableDoubletap(true)
                .swipeHorizontal(false)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .onLoad(this)
                .load();

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        defaultPage = page;
        // page arrives zero-based, so page 0 of 5 is titled "name 1 / 5".
        setTitle(String.format("%s %s / %s", fileName, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        printBookmarks(pdfView.getTableOfContents(), "-");
    }

    // Logs the bookmark tree, prefixing each nested level with an extra "-"
    public void printBookmarks(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            Log.e(logTag, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (!b.getChildren().isEmpty()) {
                // Each level of recursion adds one dash: a top bookmark logs as "- Title, p 0" and
                // its child as "-- Child, p 2".
                printBookmarks(b.getChildren(), sep + "-");
            }
        }
    }
}
