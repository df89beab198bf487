/*
 * Builds a text page's list adapter and drag-to-reorder helper, then hands the adapter to the list
 * on the UI thread.
 */
package app.pages;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.pages.drag.ItemTouchCallback;

import com.callerex.simpledocumentscanner.TextPage;

public class TextPageLoader implements Runnable {
    public final TextPage page;

    public TextPageLoader(TextPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        // Skips setup until the page has an activity and its list of pages.
        if (page.activity != null && page.pages != null) {
            // page.self serves as both the drag starter and the move listener, and the pages list
            // is passed as is, so drag moves reorder it.
            page.pageAdapter = new TextItemAdapter(page.pages, page.activity, page.activity,
                    page.self, page.self);

            //Enable item rearranging
            ItemTouchCallback callback = new ItemTouchCallback(page.pageAdapter);
            page.itemTouchHelper = new ItemTouchHelper(callback);

            page.itemTouchHelper.attachToRecyclerView(page.listTextView);

            // Only setAdapter is posted to the UI thread; the adapter and helper are built on the
            // thread running this.
            page.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    page.listTextView.setAdapter(page.pageAdapter);
                }
            });
        }
    }
}
