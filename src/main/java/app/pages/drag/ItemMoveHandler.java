package app.pages.drag;

/**
 * An adapter whose rows can be moved or dismissed by the touch helper.
 */
public interface ItemMoveHandler {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
