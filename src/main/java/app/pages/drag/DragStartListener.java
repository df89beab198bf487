package app.pages.drag;

/**
 * The screen that hosts a list of mixed pages and takes its reordered pages back.
 */
public interface DragStartListener {
}
