/*
 * RecyclerView adapter over a shared list of camera-shot bitmaps. Each row shows one bitmap.
 * Tapping a row shows it in the activity's main image view through CameraShotClickListener.
 * Pressing the row's handle starts a drag through CameraShotTouchListener. Drags end in
 * onItemMove, which reorders the list and passes it to the ListStore.
 */
package app.pages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.pages.drag.DragStarter;
import app.pages.drag.ItemMoveHandler;
import app.pages.drag.ListStore;
import app.pages.drag.SelectableViewHolder;

import com.callerex.simpledocumentscanner.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter
        implements ItemMoveHandler {

    /**
     * Held as given, not copied, so reorders change the caller's list too.
     */
    public List<Bitmap> bitmaps;
    public Activity activity;
    public DragStarter dragHelper;
    public ListStore store;
    /**
     * Moves the item from i to j in place, as the grid shows it, then hands the same list to the
     * store so it sees the new order. Both indexes must be valid, or IndexOutOfBoundsException.
     */
    @Override
    public void onItemMove(int i, int j) {
        // For example, in [A,B,C] a move from 2 to 0 removes C to give [A,B], then inserts it at 0
        // to give [C,A,B].
        this.bitmaps.add(j, this.bitmaps.remove(i));
        this.store.updateList(this.bitmaps);
        // notify the adapter's observers that the item moved
        notifyItemMoved(i, j);
    }

    @Override
    public void onItemDismiss(int i) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ImageAdapter.ImageViewHolder holder = (ImageAdapter.ImageViewHolder) viewHolder;
        final Bitmap bitmap = this.bitmaps.get(i);



        holder.imageView.setImageBitmap(bitmap);
        // A new listener is made on each bind, because a recycled holder may be rebound to another
        // position and must not keep the old bitmap.
        holder.container.setOnClickListener( new CameraShotClickListener(this,bitmap));


        holder.handleView.setOnTouchListener(
                new CameraShotTouchListener(this,holder)

        );

    }

    @Override
    public int getItemCount() {
        return this.bitmaps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.image_item, parent, false);
        return new ImageAdapter.ImageViewHolder(view);
    }

    /**
     * Row holder whose onItemSelected and onItemClear switch a light gray background on while the
     * row is dragged and back to 0, which is transparent.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements  SelectableViewHolder {
        public ImageView imageView;
        public ImageView handleView;
        public View container;

        public ImageViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.ivIcon);
            this.handleView =view.findViewById(R.id.ivHandle);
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
    public ImageAdapter(List<Bitmap> bitmaps, Context context, Activity activity, DragStarter host, ListStore store) {
        this.bitmaps = bitmaps;
        this.activity = activity;
        this.dragHelper = host;
        this.store = store;
    }
}
