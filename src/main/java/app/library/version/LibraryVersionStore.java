package app.library.version;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide set of registered library versions.
 */
public class LibraryVersionStore {
    public static volatile LibraryVersionStore instance;
    /**
     * Readers lock on this set's own monitor, so writers must lock on it too.
     */
    public final Set<LibraryEntry> libraries = new HashSet<>();
}
