package app.pages.drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts dragging a row of a reorderable list, as its handle is pressed.
 */
public interface DragStarter {
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
