/*
 * Fixed set of three entry kinds (file, directory and submodule). The private constructor allows
 * no other instances, so kinds can be compared by identity, and toString gives the lowercase name.
 */
package norterex;

public final class EntryKind {
    public static final EntryKind FILE = new EntryKind("file");
    public static final EntryKind DIRECTORY = new EntryKind("directory");
    public static final EntryKind SUBMODULE = new EntryKind("submodule");
    private final String name;

    private EntryKind(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
