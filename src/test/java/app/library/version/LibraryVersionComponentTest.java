/*
 * Checks the VersionProvider that VersionExample's runtime builds. Its string joins the registered
 * library entries, then adds entries put into the shared LibraryVersionStore later. Building a
 * second runtime gives a new producer that shares the same store.
 */
package app.library.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LibraryVersionComponentTest {

    @Test
    public void containerEntriesThenStoreEntries() {
        // Clearing the static store makes the runtime create a new one, so entries left by another
        // test do not leak in.
        LibraryVersionStore.instance = null;
        VersionProvider provider = VersionExample.runtime().get(VersionProvider.class);

        String info = provider.getVersionInfo();
        // The entries are compared as a set because the order of a set dependency is not fixed.
        // The length check, "a/1 b/2" being 7 characters, rules out extra separators.
        Set<String> pairs = new HashSet<>(Arrays.asList(info.split(" ", -1)));
        assertEquals(new HashSet<>(Arrays.asList("a/1", "b/2")), pairs);
        assertEquals(7, info.length());

        LibraryVersionStore store = LibraryVersionStore.instance;
        synchronized (store.libraries) {
            store.libraries.add(new LibraryVersion("c", "3"));
        }
        // Entries added to the store afterwards are appended after the container entries on the
        // next call.
        assertEquals(info + " c/3", provider.getVersionInfo());
    }

    @Test
    public void storeIsMadeOnce() {
        LibraryVersionStore.instance = null;
        LibraryVersionProducer first =
                (LibraryVersionProducer) VersionExample.runtime().get(VersionProvider.class);
        LibraryVersionProducer second =
                (LibraryVersionProducer) VersionExample.runtime().get(VersionProvider.class);

        // Each runtime makes its own producer, but both read the one static store.
        assertNotSame(first, second);
        assertSame(first.store, second.store);
        assertSame(LibraryVersionStore.instance, first.store);
    }
}
