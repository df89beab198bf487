package app.pages.drag;

/**
 * A row that shows when the touch helper picks it up and lets it go.
 */
public interface SelectableViewHolder {
    void onItemSelected();

    void onItemClear();
}
