/*
 * Each page is drawn into its own bitmap between startPage and finishPage, and writeTo then turns
 * the list of finished bitmaps into PDF pages.
 */
package host.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's PDF writer: Robolectric has no native android.graphics.pdf.PdfDocument,
 * so this shadow gives each page a Canvas on an ARGB bitmap of the page's size and writeTo writes
 * every finished page, in order, as one PDF page through Apache PDFBox. Unpainted areas come out
 * white. It is registered for every Robolectric run in robolectric.properties.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<Bitmap> pages = new ArrayList<>();
    private PdfDocument.Page currentPage;
    private Bitmap currentBitmap;
    private boolean closed;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (closed) {
            throw new IllegalStateException("document is closed!");
        }
        if (currentPage != null) {
            throw new IllegalStateException("Previous page not finished!");
        }
        currentBitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(),
                Bitmap.Config.ARGB_8888);
        try {
            Constructor<PdfDocument.Page> constructor = PdfDocument.Page.class
                    .getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            constructor.setAccessible(true);
            currentPage = constructor.newInstance(new Canvas(currentBitmap), pageInfo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return currentPage;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        if (closed) {
            throw new IllegalStateException("document is closed!");
        }
        if (page == null || page != currentPage) {
            throw new IllegalStateException("invalid page");
        }
        pages.add(currentBitmap);
        currentPage = null;
        currentBitmap = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed) {
            throw new IllegalStateException("document is closed!");
        }
        if (currentPage != null) {
            throw new IllegalStateException("Current page not finished!");
        }
        try (PDDocument document = new PDDocument()) {
            for (Bitmap bitmap : pages) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                PDPage page = new PDPage(new PDRectangle(width, height));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // Each page is written as one lossless image, unlike Android, whose
                    // PdfDocument keeps what is drawn on the Canvas as vector content.
                    content.drawImage(LosslessFactory.createFromImage(document, onWhite(bitmap)),
                            0, 0, width, height);
                }
            }
            document.save(out);
        }
    }

    @Implementation
    protected void close() {
        closed = true;
        pages.clear();
        currentPage = null;
        currentBitmap = null;
    }

    private static BufferedImage onWhite(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = p >>> 24;
            int r = (((p >> 16) & 0xff) * a + 255 * (255 - a)) / 255;
            int g = (((p >> 8) & 0xff) * a + 255 * (255 - a)) / 255;
            int b = ((p & 0xff) * a + 255 * (255 - a)) / 255;
            pixels[i] = (r << 16) | (g << 8) | b;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }
}
