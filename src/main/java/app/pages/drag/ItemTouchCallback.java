/*
 * Lets a RecyclerView's ItemTouchHelper reorder rows through an ItemMoveHandler. Rows can be
 * dragged up, down, left or right, and no swipe direction is enabled. Each move passes the source
 * and target adapter positions to the handler. Rows that implement SelectableViewHolder are told
 * when the helper picks them up and again when it lets them go.
 */
package app.pages.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags the rows of a grid in all four directions, from their handle only, and reports each move
 * and swipe to the adapter.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final ItemMoveHandler handler;

    public ItemTouchCallback(ItemMoveHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long press off, a drag starts only when ItemTouchHelper.startDrag is called, for
        // example by a DragStarter when a row's handle is pressed.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // The swipe flags are 0, so the helper never begins a swipe gesture on its own.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Returning true tells the helper that the move was applied, so it keeps dragging from the
        // target position. The handler must already have moved the item by then.
        handler.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        handler.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ACTION_STATE_IDLE means nothing is held, so only a drag or swipe state marks the row as
        // selected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof SelectableViewHolder) {
            ((SelectableViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base class resets the row's drag state first, and then the holder clears its own
        // selected look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof SelectableViewHolder) {
            ((SelectableViewHolder) viewHolder).onItemClear();
        }
    }
}
