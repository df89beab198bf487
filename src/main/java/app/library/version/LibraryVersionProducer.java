/*
 * Produces a version line from two sources: a description fixed at construction from the
 * container's entries, plus whatever entries the shared store holds at call time. Both are
 * rendered by joinLibraries.
 */
package app.library.version;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Generates string representing installed library versions.
 */
public class LibraryVersionProducer implements VersionProvider {
    public final String description;
    public final LibraryVersionStore store;

    public LibraryVersionProducer(Set<LibraryEntry> libraries, LibraryVersionStore store) {
        this.description = joinLibraries(libraries);
        this.store = store;
    }

    @Override
    public String getVersionInfo() {
        Set<LibraryEntry> registered;
        // The emptiness check reads a live view of the store, not a copy.
        synchronized (store.libraries) {
            registered = Collections.unmodifiableSet(store.libraries);
        }
        if (registered.isEmpty()) {
            return description;
        } else {
            Set<LibraryEntry> current;
            // A copy is taken under the store's lock, so iteration in joinLibraries does not run
            // over a set being changed.
            synchronized (store.libraries) {
                current = Collections.unmodifiableSet(new LinkedHashSet<>(store.libraries));
            }
            // With description "a/1" and store entry x/3 the result is "a/1 x/3".
            return description + ' ' + joinLibraries(current);
        }
    }

    /**
     * Writes each entry as name/version, separated by single spaces with none trailing; {a/1, b/2}
     * gives "a/1 b/2", and an empty set gives "". Every element must be a LibraryVersion, since
     * each is cast.
     */
    public static String joinLibraries(Set<LibraryEntry> libs) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryEntry> libIt = libs.iterator();
        while (libIt.hasNext()) {
            LibraryVersion lib = (LibraryVersion) libIt.next();
            sb.append(lib.libraryName);
            sb.append('/');
            sb.append(lib.version);
            if (libIt.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
