/*
 * Abstract name/version pair whose create factory always returns a LibraryVersion.
 */
package app.component.heartbeat;

abstract class LibraryInfo {

    static LibraryInfo create(String libraryName, String version) {
        return new LibraryVersion(libraryName, version);
    }

    public abstract String getLibraryName();

    public abstract String getVersion();
}
