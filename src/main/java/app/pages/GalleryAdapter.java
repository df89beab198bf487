/*
 * RecyclerView adapter over a shared list of bitmaps for the gallery screen. Each row shows one
 * bitmap with its size label hidden. Tapping a row previews that bitmap in the activity, and
 * pressing the row's handle starts a drag. Drags come back through onItemMove, which reorders the
 * list and hands it to the ListStore. The list object is shared with whoever built the adapter, so
 * reorders are visible to it directly.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pages.drag.DragStarter;
import app.pages.drag.ItemMoveHandler;
import app.pages.drag.ListStore;
import app.pages.drag.SelectableViewHolder;

import com.callerex.simpledocumentscanner.R;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter
        implements ItemMoveHandler {

    /**
     * Held as given, not copied, so onItemMove changes the caller's list as well.
     */
    public List<Bitmap> images;
    public Activity activity;
    public DragStarter dragHelper;
    public ListStore store;
    /**
     * Moves the item from i to j in place, as the grid shows it, then hands the same list to the
     * store so it sees the new order. Both indexes must be valid for the list.
     */
    @Override
    public void onItemMove(int i, int j) {
        // For example, in [A,B,C,D] a move from 0 to 2 removes A to give [B,C,D], then inserts it
        // at 2 to give [B,C,A,D].
        this.images.add(j, this.images.remove(i));
        this.store.updateList(this.images);
        // notify the adapter's observers that the item moved
        notifyItemMoved(i, j);
    }

    @Override
    public void onItemDismiss(int i) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        GalleryAdapter.GalleryViewHolder holder1 = (GalleryAdapter.GalleryViewHolder) viewHolder;
        final Bitmap image = this.images.get(i);
        holder1.iconView.setImageBitmap(image);
        holder1.sizeView.setVisibility(View.GONE);
        // Listeners are made anew on each bind because recycled holders are rebound to other
        // positions and must not keep an earlier row's bitmap or holder.
        holder1.container.setOnClickListener(new GalleryImageClickListener(this, image));

        holder1.handleView.setOnTouchListener(new GalleryTouchListener(this,holder1));
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.image_item, parent, false);
        return new GalleryAdapter.GalleryViewHolder(view);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder implements  SelectableViewHolder {
        public TextView sizeView;
        public ImageView iconView;
        public ImageView handleView;
        public View container;

        public GalleryViewHolder(View view) {
            super(view);
            this.sizeView = view.findViewById(R.id.tvSize);
            this.iconView = view.findViewById(R.id.ivIcon);
            this.handleView =view.findViewById(R.id.ivHandle);
            this.container = view;
        }

        /**
         * Light gray marks the row while it is being dragged; onItemClear sets 0, which is fully
         * transparent, to drop the highlight.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }
    public GalleryAdapter(List<Bitmap> images, Context context, Activity activity, DragStarter host, ListStore store) {
        this.images = images;
        this.activity = activity;
        this.dragHelper = host;
        this.store = store;
    }
}
