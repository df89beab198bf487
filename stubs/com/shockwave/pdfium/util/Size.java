package com.shockwave.pdfium.util;

/**
 * Stand-in for the native PDF renderer's whole-pixel size (see PdfiumCore in this folder).
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
