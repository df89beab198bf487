package app.pages.drag;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Keeps the bitmaps of a list in the order its adapter shows them.
 */
public interface ListStore {
    void updateList(List<Bitmap> bitmaps);
}
