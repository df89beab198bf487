package com.callerex.simpledocumentscanner;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reads a written PDF back: each page's size and its drawing at one pixel a unit. */
final class PdfPages {
    final List<int[]> sizes = new ArrayList<>();
    final List<BufferedImage> images = new ArrayList<>();

    PdfPages(String path) throws IOException {
        try (PDDocument document = PDDocument.load(new File(path))) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                PDRectangle box = document.getPage(i).getMediaBox();
                sizes.add(new int[] {(int) box.getWidth(), (int) box.getHeight()});
                images.add(renderer.renderImage(i, 1f));
            }
        }
    }

    /** The right edge of the dark pixels of a page, or -1 when it has none. */
    int inkRight(int page) {
        BufferedImage image = images.get(page);
        int right = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = right + 1; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) & 0xff) < 128) {
                    right = x;
                }
            }
        }
        return right;
    }
}
