package app.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.ThemedView;

import com.callerex.simpledocumentscanner.PDFFilesPage.SwipeCallback;
import com.callerex.simpledocumentscanner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Left-swipe callback that draws action buttons under the swiped row and routes taps to them. Only
 * one row stays swiped; earlier rows are queued in pendingRemovals and redrawn back.
 */
public abstract class SwipeButtonsCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Static, so every constructor overwrites it for all instances with a density-scaled pixel
     * width.
     */
    public static int buttonWidth = 100;
    /**
     * -1 means no row is swiped, and the touch listener then ignores events.
     */
    public int swipePosition = -1; //The position of the currently swiped item
    public RecyclerView recyclerView;
    public List<SwipeButton> buttons;
    public Map<Integer, List<SwipeButton>> buttonsCache;
    public GestureDetector gestureDetector;
    public Queue<Integer> pendingRemovals;
    public float buttonWidthRatio = 0.5f; //Swipe threshold returned by getSwipeThreshold

    /**
     * Callback interface for when a swipe button is tapped
     *
     * @see #gestureListener
     */
    public interface ButtonActionListener {
        public void onAction(int position);
    }

    /**
     * The swipe button to display once user swipes
     *
     * @see ThemedView
     */
    public static class SwipeButton extends ThemedView {
        /** The button text */
        public String title;

        /** The button color */
        public int color;

        /** The button icon */
        public int iconRes;

        /** Callback for when button is tapped */
        public ButtonActionListener listener;

        /** Button bounds for when user taps the button */
        public RectF bounds;

        /**
         * Position of the swiped item in the parent adapter.
         *
         * <p>
         *     Set during {@link SwipeButtonsCallback#onChildDraw(Canvas, RecyclerView, RecyclerView.ViewHolder, float, float, int, boolean)}
         * </p>
         */
        public int position;


        public SwipeButton(Context context, String title, int iconRes, int color,
                           ButtonActionListener listener) {
            super(context);

            this.title = title;
            this.iconRes = iconRes;
            this.color = color;
            this.listener = listener;
        }

    }

    /**
     * Processes recognized tap gestures
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // buttons holds the swiped row's list picked in onSwiped. Bounds are in RecyclerView
        // coordinates, like e.getX(). A button never drawn has null bounds and is skipped, and
        // only the first hit runs.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            //Check and run the specific button click(s)
            for (SwipeButton button: buttons) {
                float x = e.getX();
                float y = e.getY();
                if (button.bounds != null && button.bounds.contains(x, y)) {
                    button.listener.onAction(button.position); //Run button action
                    break;
                }
            }
            return true;
        }
    };

    /**
     * Listener for touch events on the {@link #recyclerView}
     *
     * @see View.OnTouchListener
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false here and below leaves the event to the RecyclerView and
            // ItemTouchHelper.
            if (swipePosition < 0)
                return false;
            //This Point holds the coordinates of where the tap/swipe occurred
            Point touchPoint = new Point((int)event.getRawX(), (int)event.getRawY());

            // Get the viewholder/item at the position at which item had been swiped on
            RecyclerView.ViewHolder swipeViewHolder = recyclerView.
                    findViewHolderForAdapterPosition(swipePosition);
            // If the viewholder is not null, receive the event and process with the gesture
            // detector
            if (swipeViewHolder != null) {
                //Get the swiped item view
                View swipedItemView = swipeViewHolder.itemView;
                //This Rect holds the coordinates of where the swiped item resides
                Rect swipedItemRect = new Rect();
                //Get and set the coordinates(rect) of the swiped item
                swipedItemView.getGlobalVisibleRect(swipedItemRect);

                //Check and process events from tap or excessive swipe attempts
                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_MOVE) {
                    //Check if the active touch(down) event is still in bounds of the swiped item
                    //view
                    if (swipedItemRect.top < touchPoint.y && swipedItemRect.bottom > touchPoint.y)
                        gestureDetector.onTouchEvent(event); //Process in gesture detector
                    //Touch event is out of bounds, process as removal(revert/canceled swipe) of
                    //previous swipe item
                    else {
                        // A touch outside the swiped row's vertical span cancels the swipe: the
                        // row is queued, swipePosition is cleared, and the row is redrawn at rest.
                        pendingRemovals.add(swipePosition); //Queue removal
                        swipePosition = -1;
                        flushPendingRemovals();
                    }
                }
            }
            return false;
        }
    };

    public SwipeButtonsCallback(Context context, RecyclerView recyclerView) {
        // No drag directions; swipe to the left only.
        super(0, ItemTouchHelper.LEFT);
        //Set the button width
        final float density = context.getResources().getDisplayMetrics().density;
        // 100dp in pixels, rounded. Example: density 1.5 gives (int)(150 + 0.5) = 150.
        buttonWidth = (int)(density * 100 + 0.5f);
        //Set callbacks and listeners
        this.recyclerView = recyclerView;
        buttons = new ArrayList<>();
        gestureDetector = new GestureDetector(context, gestureListener);
        // Replaces any touch listener already set on the RecyclerView.
        this.recyclerView.setOnTouchListener(touchListener);
        //Set the button cache
        buttonsCache = new HashMap<>();
        // This queue rejects duplicates and returns false for them, so a flush notifies each
        // position at most once.
        pendingRemovals = new LinkedList<Integer>() {
            @Override
            public boolean add(Integer integer) {
                if (contains(integer))
                    return false;
                return super.add(integer);
            }
        };
        //Attach the ItemTouchHelper
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(this);
        // Attached last, because its callbacks read buttons, buttonsCache and pendingRemovals.
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
    }

    /**
     * Draws the swipe buttons under an item swiped to the left
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        //Set the item's position
        int position = viewHolder.getAdapterPosition();
        //Get the item's view
        View itemView = viewHolder.itemView;
        // A holder being removed reports a negative position. Storing it turns the touch listener
        // off, and returning early skips super, so the row is not translated this frame.
        if (position < 0) {
            swipePosition = position;
            return;
        }

        // Buttons are drawn only while swiping left.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<SwipeButton> buttonList = new ArrayList<>();
            //Check if the buttons cache has an entry for the current item position in the adapter
            if (!buttonsCache.containsKey(position)) {
                //Add the delete button
                SwipeCallback fileMenu = (SwipeCallback)this;
                buttonList.add(
                        new SwipeButton(fileMenu.pdfFilesPage.activity, "Delete", R.drawable.ic_delete_black_24dp,
                                fileMenu.pdfFilesPage.getResources().getColor(R.color.colorAccent), new DeleteFileAction(fileMenu)));
                //Add the share button
                buttonList.add(
                        new SwipeButton(fileMenu.pdfFilesPage.activity, fileMenu.pdfFilesPage.getResources()
                                .getString(R.string.fa_trash_solid), R.drawable.ic_share_black_24dp,
                                fileMenu.pdfFilesPage.getResources().getColor(R.color.colorSuccess), new ShareFileAction(fileMenu)));

                //Cache the buttons for the item's position
                buttonsCache.put(position, buttonList);
            } else {
                //Retrieve and set the buttons for the item's position
                buttonList = buttonsCache.get(position);
            }

            // Scales the swipe so a full-width drag reveals exactly all buttons. Example: width
            // 1080, 2 buttons, buttonWidth 275, dX -540 gives -540 * 2 * 275 / 1080 = -275, so
            // each button is 137.5 wide.
            dX = dX * buttonList.size() * buttonWidth / itemView.getWidth();
            float right = itemView.getRight();
            float dButtonWidth = -1 * dX / buttonList.size();

            //Draw the swipe buttons under each swiped item
            for (SwipeButton button: buttonList) {
                // Buttons are laid right to left, so the first in the list touches the row's right
                // edge.
                float left = right - dButtonWidth;
                //Create the swipe button
                RectF onScreen = new RectF(left, itemView.getTop(), right, itemView.getBottom());
                Drawable d = ContextCompat.getDrawable(button.getContext(), button.iconRes);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    d = DrawableCompat.wrap(d).mutate();
                // createBitmap throws if the drawable reports no positive intrinsic size.
                Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas c_btn = new Canvas(b);
                d.setBounds(0, 0, c_btn.getWidth(), c_btn.getHeight());
                d.draw(c_btn);

                //Define and draw the button
                Paint p = new Paint();
                p.setColor(button.color);
                c.drawRect(onScreen, p);
                //Define and draw the text
                p.setColor(Color.WHITE);
                // Raw pixels, not scaled by density.
                p.setTextSize(24);
                float width = p.measureText(button.title);
                Rect bounds = new Rect();
                p.getTextBounds(button.title, 0, button.title.length(), bounds);
                //Add the text to the image
                float height = b.getHeight() + 10 + bounds.height();
                c.drawBitmap(b, onScreen.centerX() - b.getWidth()/2,
                        onScreen.centerY() - (height)/2, null);
                // Saved for the tap lookup in gestureListener.
                button.bounds = onScreen;
                button.position = position;
                right = left; //Adjust item width
            }
        }
        // super gets the scaled dX, so the row moves only as far as its buttons reach.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Dragging is off, so rows are never reordered here.
        return false;
    }

    /**
     * Updates the current {@link #buttons} shown based on buttons setup from
     * {@link #onChildDraw(Canvas, RecyclerView, RecyclerView.ViewHolder, float, float, int, boolean)}.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        //Get the item's position
        int position = viewHolder.getAdapterPosition();

        //Queue the previously swiped item for reverting
        if (swipePosition != position)
            pendingRemovals.add(swipePosition);
        // The previous row was queued above unless it is this one. A -1 entry is skipped by
        // flushPendingRemovals.
        swipePosition = position;
        if (buttonsCache.containsKey(swipePosition))
            buttons = buttonsCache.get(swipePosition);
        else
            buttons.clear();
        // Emptied after the pick, so the next swipe builds fresh buttons for whatever row it lands
        // on.
        buttonsCache.clear();
        //Set the swipe threshold from the number of buttons set per item
        final float offsetFactor = 0.5f;
        // Half the buttons' width as a fraction of the row width, so the threshold grows with the
        // number of buttons.
        buttonWidthRatio = offsetFactor * buttons.size() * buttonWidth / viewHolder.itemView.getWidth();
        // notifyItemChanged rebinds the queued rows, which returns them to rest.
        flushPendingRemovals();
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return buttonWidthRatio;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // A tenth of the default escape velocity, so a light fling counts as a swipe.
        return defaultValue * 0.1f;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        // Five times the default velocity threshold.
        return defaultValue * 5;
    }

    /**
     * Reverts the item's position back to it's initial position
     *
     * <p>
     *     Typically used for reverting previously swiped item's when a new item is swiped on.
     * </p>
     */
    public final synchronized void flushPendingRemovals() {
        while(!pendingRemovals.isEmpty()) {
            // Drains the whole queue. Negative entries mean no row and are dropped without a
            // notify.
            int position = pendingRemovals.poll();
            if (position > -1)
                recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

}
