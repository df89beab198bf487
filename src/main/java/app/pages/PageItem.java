/*
 * One page of a mixed document: image is drawn for type 1 pages and text for type 2 pages.
 */
package app.pages;

import android.graphics.Bitmap;

public class PageItem {
    public Bitmap image;
    public String text;
    public  int type;

}
