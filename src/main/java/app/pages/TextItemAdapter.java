package app.pages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pages.drag.DragStarter;
import app.pages.drag.ItemMoveHandler;
import app.pages.drag.ItemMoveListener;
import app.pages.drag.SelectableViewHolder;

import com.callerex.simpledocumentscanner.R;
import com.callerex.simpledocumentscanner.TextPage;

import java.util.List;

/**
 * Custom {@link RecyclerView.Adapter} for {@link TextPage}.
 *
 * <p>
 *     Handles displaying, dragging and tapping items.
 * </p>
 */
public class TextItemAdapter extends RecyclerView.Adapter implements ItemMoveHandler {

    /**
     * Custom {@link RecyclerView.ViewHolder} with {@link SelectableViewHolder} implementation that
     * changes the current selected item state.
     */
    public class TextItemViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {

        /** Text view of the item */
        public TextView titleView;

        /** The view to become touched to start dragging */
        public ImageView handleView;

        /** The item view of this view holder */
        public View itemView;

        /**
         * Constructor for the TextItemViewHolder.
         * @param itemView Item view of this view holder
         */
        public TextItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvItemText);
            handleView = itemView.findViewById(R.id.ivHandle);
            this.itemView = itemView;
        }

        @Override
        public void onItemSelected() {
            // super.itemView and this.itemView hold the same view, set in the constructor.
            super.itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            super.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public List<String> items;
    public Activity activity;
    public ItemMoveListener moveListener;
    public DragStarter dragStarter;

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The entry is taken out and put in at the new position, as the grid shows the move.
        items.add(toPosition, items.remove(fromPosition));
        // The listener runs after the move, so it sees the reordered list, before the adapter
        // animates.
        moveListener.onItemMoved(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Swipe-dismiss is ignored, so items are never removed here.
     */
    @Override
    public void onItemDismiss(int position) {
        //NO-OP.
    }

    /**
     * Binds the item's text, shows the tapped line in the text input on a click and starts
     * dragging when the handle is touched.
     *
     * @param holder Current view holder being viewed
     * @param position Position of the view holder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextItemViewHolder textItemHolder = (TextItemViewHolder)holder;
        // Fresh listeners are set on every bind, so each click uses the text bound at that moment.
        // A move keeps the string paired with its row because the list moves it too.
        String currentText = items.get(position);
        textItemHolder.titleView.setText(currentText);
        //Receive the text from the displayed item
        textItemHolder.itemView.setOnClickListener(new TextClickListener(this, currentText));
        //Provide the handler for the drag handle
        textItemHolder.handleView.setOnTouchListener(new HandleTouchListener(this, textItemHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.text_item, parent, false); //Set view layout
        TextItemViewHolder textItemViewHolder = new TextItemViewHolder(view); //Set view
        return textItemViewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Constructor for the TextItemAdapter.
     *
     * @param items Text of each page, in page order
     * @param context Current context/page that this adapter is being used in
     * @param activity Contains the current display items of the page where this adapter is used
     * @param dragStarter State listener for drag drop capability
     * @param moveListener Listener to update state of drag and drop capability
     */
    public TextItemAdapter(List<String> items, Context context, Activity activity,
                           DragStarter dragStarter, ItemMoveListener moveListener) {
        // Kept by reference; onItemMove reorders the caller's list in place.
        this.items = items;
        this.activity = activity;
        this.dragStarter = dragStarter;
        this.moveListener = moveListener;
    }
}
