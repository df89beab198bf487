package app.library.version;

import c.d.b.g.h;
import c.d.b.g.x;

import java.util.Set;

/**
 * Creates the version producer, creating the shared store on first use.
 */
public final class LibraryVersionComponent implements h {
    public static final LibraryVersionComponent instance = new LibraryVersionComponent();

    @Override
    public Object a(c.d.b.g.e container) {
        Set libraries = ((x) container).c(LibraryEntry.class);
        LibraryVersionStore store = LibraryVersionStore.instance;
        // The volatile read skips the lock once the store exists, and the second read under the
        // lock stops two racing callers from each creating a store.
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
