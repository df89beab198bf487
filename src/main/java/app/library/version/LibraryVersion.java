/*
 * Holds one library's name and version string, both required non-null, and defines value equality,
 * hashing and text over those two fields, so entries with the same name and version collapse in
 * hash sets.
 */
package app.library.version;

public final class LibraryVersion extends LibraryEntry {
    public final String libraryName;
    public final String version;

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof LibraryEntry) {
            LibraryVersion lv = (LibraryVersion) other;
            return this.libraryName.equals(lv.libraryName)
                    && this.version.equals(lv.version);
        }
        return false;
    }

    /**
     * Each null argument fails fast, so equals and hashCode can dereference both fields without
     * checks.
     */
    public LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public int hashCode() {
        // Mixes both field hashes, so objects that are equal by both fields always hash alike.
        return ((libraryName.hashCode() ^ 1000003) * 1000003)
                ^ version.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }
}
