/*
 * Tests the swipe menu on PDFFilesPage rows with real touch events dispatched through the
 * activity. swipeRowAndTap drags a row left, holds, releases, waits for the row to settle, then
 * taps at a fraction of the row width. A tap near the right edge deletes the file; the test that
 * reaches it through a second swipe relies on a threshold left by the first swipe. A tap at 0.55
 * shares the file through a chooser with a content uri.
 */
package com.callerex.simpledocumentscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuTest {

    @Before
    public void newRun() {
        // Sharing builds a FileProvider uri, so FileProvider roots from an earlier test's data
        // folder are dropped.
        TakeCameraShotsActivityTest.forgetFileProviderRoots();
    }
    private PDFFilesPage page;
    /**
     * The list's position in the window. Touch coordinates are given relative to the list and
     * shifted by this origin.
     */
    private int[] listOrigin = new int[2];

    private PDFFilesPage openList() throws Exception {
        PDFFilesPageTest.writeFile("first.pdf", 100);
        PDFFilesPageTest.writeFile("second.pdf", 200);
        // visible() attaches and lays out the window, and idling finishes any posted layout before
        // the origin is read.
        page = Robolectric.buildActivity(PDFFilesPage.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.pdfList.getLocationInWindow(listOrigin);
        return page;
    }

    private void touch(int action, float x, float y, long downTime) {
        // The same downTime ties the moves and the up to one gesture. Each event is recycled after
        // dispatch and followed by one 16 ms frame.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                listOrigin[0] + x, listOrigin[1] + y, 0);
        page.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private void draw() {
        Bitmap bitmap = Bitmap.createBitmap(page.pdfList.getWidth(), page.pdfList.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Draws into a throwaway bitmap so the list's draw callbacks run each frame, as they would
        // on a screen.
        page.pdfList.draw(new Canvas(bitmap));
    }

    /**
     * Swipes the row left by its drag, holding still before lifting so that only the distance can
     * complete the swipe, then taps the list at fraction tapX of the row width.
     */
    private String swipeRowAndTap(int position, float tapX) {
        View row = page.pdfList.findViewHolderForAdapterPosition(position).itemView;
        String name = ((TextView) row.findViewById(R.id.tvName)).getText().toString();
        float y = row.getTop() + row.getHeight() / 2f;
        float width = row.getWidth();
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, width - 10, y, down);
        // Moves left in 20 px steps until 10% of the width. For a 480 px row that is 450, 430, …
        // 50.
        for (float x = width - 30; x > 0.1f * width; x -= 20) {
            touch(MotionEvent.ACTION_MOVE, x, y, down);
            draw();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(MotionEvent.ACTION_MOVE, 0.1f * width, y, down);
        touch(MotionEvent.ACTION_UP, 0.1f * width, y, down);
        // Forty 16 ms frames, about 640 ms, let the row settle into its open position before the
        // tap.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            draw();
        }
        long tap = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, tapX * width, y, tap);
        touch(MotionEvent.ACTION_UP, tapX * width, y, tap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return name;
    }

    @Test
    public void deleteRemovesSwipedFile() throws Exception {
        openList();
        assertEquals(2, page.pdfList.getAdapter().getItemCount());

        // 0.95 of the width lands on the delete button at the row's right end.
        String name = swipeRowAndTap(0, 0.95f);

        assertFalse(new File(page.getFilesDir(), "pdf/" + name).exists());
        assertEquals(1, page.pdfList.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        View left = page.pdfList.findViewHolderForAdapterPosition(0).itemView;
        // The row that remains is the other file.
        assertFalse(name.equals(((TextView) left.findViewById(R.id.tvName)).getText().toString()));
    }

    @Test
    public void laterSwipeOpensByDistance() throws Exception {
        openList();
        // A completed swipe sets the threshold that the next one must pass.
        swipeRowAndTap(0, 0.05f);

        // After the first swipe the rows are re-bound, and position 1 is swiped this time.
        String name = swipeRowAndTap(1, 0.95f);

        assertFalse(new File(page.getFilesDir(), "pdf/" + name).exists());
        assertEquals(1, page.pdfList.getAdapter().getItemCount());
    }

    @Test
    public void secondButtonSharesSwipedFile() throws Exception {
        openList();

        // 0.55 lands on the share button, which keeps the file on disk.
        String name = swipeRowAndTap(0, 0.55f);

        assertTrue(new File(page.getFilesDir(), "pdf/" + name).exists());
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is shared as a content uri from the app's FileProvider authority, and the read
        // grant lets the receiving app open it.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.callerex.simpledocumentscanner.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + name));
    }
}
