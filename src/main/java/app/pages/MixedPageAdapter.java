/*
 * RecyclerView adapter for a list mixing image pages (type 1) and text pages (type 2) inside a
 * MixedPageActivity. The item's type field picks both the row layout and how the row is bound.
 * Tapping a row shows it in the activity's preview: image rows go to the image view, text rows go
 * read-only to the text area. Each row's handle starts a drag, whose moves come back through
 * onItemMove. Each row's delete button removes the item from the shared list. When MixedPageLoader
 * builds the adapter, that list is the activity's own pageItems, so reorders and deletions here
 * change what PdfExportClickListener later exports.
 */
package app.pages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pages.drag.DragStartListener;
import app.pages.drag.DragStarter;
import app.pages.drag.ItemMoveHandler;
import app.pages.drag.SelectableViewHolder;

import com.callerex.simpledocumentscanner.MixedPageActivity;
import com.callerex.simpledocumentscanner.R;

import java.util.List;

public class MixedPageAdapter extends RecyclerView.Adapter
        implements ItemMoveHandler {

    /**
     * When built by MixedPageLoader this is the same object as the activity's pageItems, and every
     * change is made to it in place.
     */
    public List<PageItem> items;
    public Activity activity;
    public DragStarter dragHelper;
    /**
     * Used only in onItemMove, where it is cast to MixedPageActivity.
     */
    public DragStartListener host;
    /**
     * Moves the item from i to j in place, as the grid shows it, and hands the list back as the
     * host's pageItems. host must be a MixedPageActivity, or the cast throws.
     */
    @Override
    public void onItemMove(int i, int j) {
        // For example, in [A,B,C,D] a move from 3 to 1 removes D to give [A,B,C], then inserts it
        // at 1 to give [A,D,B,C].
        this.items.add(j, this.items.remove(i));
        ((MixedPageActivity) this.host).pageItems = this.items;
        // notify the adapter's observers that the item moved
        notifyItemMoved(i, j);
    }

    @Override
    public void onItemDismiss(int i) {

    }

    /**
     * Binds by item type. The holder class matches because view types come from the same type
     * field, see getItemViewType. Items of any other type are left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The listeners below capture this item object, not the position i, so they still act on
        // the same page after rows have moved.
        final PageItem item = this.items.get(i);
        switch (item.type) {
            case 1:
                MixedImageViewHolder holder = (MixedImageViewHolder) viewHolder;
                holder.iconView.setImageBitmap(item.image);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An image preview replaces the text area: the text layout is hidden and
                        // the image view is shown.
                        if (activity != null) {
                            ((MixedPageActivity) activity).imageView.setImageBitmap(item.image);
                            ((MixedPageActivity) activity).textLayout.setVisibility(View.GONE);
                            ((MixedPageActivity) activity).imageView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                holder.handleView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getActionMasked() ==
                                MotionEvent.ACTION_DOWN) {
                            // Dragging is started only from the handle, through the shared
                            // DragStarter.
                            dragHelper.startDrag(holder);
                        }
                        else if(motionEvent.getActionMasked() ==
                                MotionEvent.ACTION_UP){
                            view.performClick();
                        }
                        // Returning false leaves the event unconsumed, so the handle's normal
                        // touch handling still sees it.
                        return false;
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removal goes by object rather than by index, so the right page goes even
                        // if the row has moved since binding. PageItem has no equals of its own,
                        // so only this very instance matches.
                        items.remove(item);
                        // tell the observers the whole list changed
                        ((MixedPageActivity)activity).pageAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case 2:
                final TextViewHolder textHolder = (TextViewHolder) viewHolder;
                // Text rows show the whole item text in the row's text view.
                textHolder.textView.setText(item.text);
                textHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is shown read-only: the edit box is filled and disabled, the
                        // save and clear buttons are hidden, and the image view is hidden in
                        // favour of the text layout.
                        if (activity != null) {
                            ((MixedPageActivity) activity).editText.setText(item.text);
                            ((MixedPageActivity) activity).textLayout.setVisibility(View.VISIBLE);
                            ((MixedPageActivity) activity).imageView.setVisibility(View.GONE);
                            ((MixedPageActivity) activity).editText.setEnabled(false);
                            ((MixedPageActivity) activity).saveButton.setVisibility(View.GONE);
                            ((MixedPageActivity) activity).clearButton.setVisibility(View.GONE);
                        }
                    }
                });
                textHolder.handleView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getActionMasked() ==
                                MotionEvent.ACTION_DOWN) {
                            // This is the same drag start as for image rows, but it passes the
                            // text holder.
                            dragHelper.startDrag(textHolder);
                        }
                        else if(motionEvent.getActionMasked() ==
                                MotionEvent.ACTION_UP){
                            view.performClick();
                        }
                        return false;
                    }
                });
                textHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Works as for image rows: the page is removed by identity and then the
                        // whole list is refreshed, since no position is tracked here.
                        items.remove(item);
                        // tell the observers the whole list changed
                        ((MixedPageActivity)activity).pageAdapter.notifyDataSetChanged();
                    }
                });
                break;

        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns the item's own type. onCreateViewHolder and onBindViewHolder switch on these same
     * values, so they must stay in step.
     */
    @Override
    public int getItemViewType(int position) {
        return  items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 rows use the text_item layout and type 1 rows the image_item layout, which is
        // also used by the other adapters.
        switch (viewType) {
            case 2:
                View textView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.text_item, parent, false);
                return new TextViewHolder(textView);

            case 1: 
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.image_item, parent, false);
                return new MixedImageViewHolder(view);

            default: 
                break;
        }
        return null;
    }

    /**
     * Holder for a text row. Its background turns light gray while the row is dragged and back to
     * 0, which is transparent, when released.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {
        public TextView textView;
        public ImageView handleView;
        public ImageButton deleteButton;
        public View container;

        public TextViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.tvItemText);
            this.handleView =view.findViewById(R.id.ivHandle);
            this.deleteButton = view.findViewById(R.id.ibDelete);
            this.container = view;
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }
    /**
     * Holder for an image row. It has the same handle, delete button and drag highlight as the
     * text holder, but shows an icon instead of text.
     */
    public class MixedImageViewHolder extends RecyclerView.ViewHolder implements  SelectableViewHolder {
        public ImageView iconView;
        public ImageView handleView;
        public ImageButton deleteButton;
        public View container;

        public MixedImageViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.ivIcon);
            this.handleView =view.findViewById(R.id.ivHandle);
            this.deleteButton = view.findViewById(R.id.ibDelete);
            this.container = view;
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }
    /**
     * The DragStarter becomes dragHelper and the DragStartListener becomes host; MixedPageLoader
     * passes the activity's self for both.
     */
    public MixedPageAdapter(List<PageItem> items, Context context, Activity activity, DragStarter host, DragStartListener listener) {
        this.items = items;
        this.activity = activity;
        this.dragHelper = host;
        this.host = listener;
    }

}
