package app.library.version;

/**
 * The interface for version details provider.
 */
public interface VersionProvider {
    /**
     * Returns the version string describing the registered library versions.
     *
     * @return the version string
     */
    String getVersionInfo();
}
