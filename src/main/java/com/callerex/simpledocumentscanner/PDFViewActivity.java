package com.callerex.simpledocumentscanner;

import android.os.Bundle;
import android.util.Log;

import b.b.k.h;

import c.c.a.a.i.c_2;
import c.c.a.a.i.d_2;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.List;

/**
 * Shows one PDF from the app's files/pdf/ directory, named by the "file" intent extra, and
 * registers itself as the viewer's listener.
 */
public class PDFViewActivity extends h implements d_2, c_2 {

    public PDFView pdfView;

    public Integer defaultPage = 0;

    public String fileName;

    public String logTag = "PDFViewActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);

        fileName = getIntent().getStringExtra("file");

        pdfView = (PDFView)findViewById(R.id.pdfview);

        getIntent().getIntExtra("position", -1);

        String dir = getFilesDir().getAbsolutePath() + "/pdf/";

        String pdfPath = dir + fileName;

        File file = new File(pdfPath);

        // A missing file fails onCreate with an exception instead of opening an empty viewer.
        if (!file.exists()) {
            throw new c.c.a.a.h.a_2(file.getAbsolutePath() + " does not exist.");
        }

        // The first page shown is index 0, unless defaultPage is changed before onCreate runs.
        int defaultPageC = defaultPage;

        c.c.a.a.k.a_2 scrollHandleC = new c.c.a.a.k.a_2(this);

        // Configure the viewer (listeners, first page, vertical swipe, scroll handle) and load the document
        pdfView.n();
        PDFView.a(pdfView, null);
        PDFView.b(pdfView, this);
        PDFView.c(pdfView, null);
        c.c.a.a.d_2 D = pdfView.h;
        D.f = true;
        D.d.setOnDoubleTapListener(D);
        PDFView.d(pdfView, defaultPageC);
        pdfView.setSwipeVertical(true);
        pdfView.N = true;
        PDFView.e(pdfView, scrollHandleC);

        c.c.a.a.d_2 d2 = pdfView.h;
        d2.g = pdfView.I;
        pdfView.j(file.getAbsolutePath(), false, null, this, null, null);

    }

    // Logs the bookmark tree, prefixing each nested level with an extra "-"
    public void printBookmarks(List<c.e.a.a_2.a_3> tree, String sep) {
        for (c.e.a.a_2.a_3 b : tree) {
            Log.e(logTag, String.format("%s %s, p %d", sep, b.b, b.c));
            if (!b.a.isEmpty()) {
                printBookmarks(b.a, sep + "-");
            }
        }
    }
}
