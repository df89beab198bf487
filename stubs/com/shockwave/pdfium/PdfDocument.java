package com.shockwave.pdfium;

import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.util.List;

/**
 * Stand-in for the native PDF renderer's open document (see PdfiumCore in this folder): it holds
 * the document as Apache PDFBox read it.
 */
public class PdfDocument {
    final PDDocument document;
    final PDFRenderer renderer;

    PdfDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }

    /** The document's information; the viewer hands it on and reads none of it. */
    public static class Meta {
    }

    /** One entry of the outline, with the index of the page it points at. */
    public static class Bookmark {
        private final List<Bookmark> children;
        private final String title;
        private final long pageIdx;

        Bookmark(List<Bookmark> children, String title, long pageIdx) {
            this.children = children;
            this.title = title;
            this.pageIdx = pageIdx;
        }

        public List<Bookmark> getChildren() {
            return children;
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }
    }

    /** A link area of a page, in page units, to a page of the document or to a uri. */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
