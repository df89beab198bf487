/*
 * Builds the version provider for a component container by combining the container's set of
 * library entries with one process-wide store.
 */
package app.library.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

/**
 * Creates the version producer, creating the shared store on first use.
 */
public final class LibraryVersionComponent implements ComponentFactory<VersionProvider> {
    public static final LibraryVersionComponent instance = new LibraryVersionComponent();

    @Override
    public VersionProvider create(ComponentContainer container) {
        // Entries registered with the container are read once here and fixed into the producer's
        // description.
        Set<LibraryEntry> libraries = container.setOf(LibraryEntry.class);
        // Double-checked locking on the volatile field: every caller ends up with the same store,
        // and the lock is taken only while it is still unset.
        LibraryVersionStore store = LibraryVersionStore.instance;
        if (store == null) {
            synchronized (LibraryVersionStore.class) {
                store = LibraryVersionStore.instance;
                if (store == null) {
                    store = new LibraryVersionStore();
                    LibraryVersionStore.instance = store;
                }
            }
        }
        return new LibraryVersionProducer(libraries, store);
    }
}
