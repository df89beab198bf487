package com.shockwave.pdfium.util;

/**
 * Stand-in for the native PDF renderer's fractional size (see PdfiumCore in this folder).
 */
public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
