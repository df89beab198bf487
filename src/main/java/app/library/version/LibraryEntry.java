package app.library.version;

/**
 * Base type of a library version entry.
 */
public abstract class LibraryEntry {
}
