package app.pages.drag;

/**
 * Told after an adapter has moved one of its rows.
 */
public interface ItemMoveListener {
    void onItemMoved(int fromPosition, int toPosition);
}
