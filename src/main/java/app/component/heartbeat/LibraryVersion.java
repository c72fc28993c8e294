/*
 * Immutable pair of library name and version, both required to be non-null. Equality holds against
 * any LibraryInfo with the same two values, and the hash is built from the same two fields.
 */
package app.component.heartbeat;

final class LibraryVersion extends LibraryInfo {
  private final String libraryName;
  private final String version;

  LibraryVersion(String libraryName, String version) {
    // The name is checked first, so when both values are null the message names libraryName.
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    } else {
      this.libraryName = libraryName;
      if (version == null) {
        throw new NullPointerException("Null version");
      } else {
        this.version = version;
      }
    }
  }

  @Override
  public String getLibraryName() {
    return this.libraryName;
  }

  @Override
  public String getVersion() {
    return this.version;
  }

  public String toString() {
    return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof LibraryInfo) {
      LibraryInfo other = (LibraryInfo) o;
      // Matches any LibraryInfo subclass, not only LibraryVersion, comparing through the getters.
      return this.libraryName.equals(other.getLibraryName()) && this.version.equals(other.getVersion());
    } else {
      return false;
    }
  }

  public int hashCode() {
    // Uses only the fields that equals compares, so equal name and version always give equal
    // hashes.
    return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
  }
}
