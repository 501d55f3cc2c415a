package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name that identifies a pull request; keys sort and compare by it.
 */
public final class RevisionKey {

    @NotNull
    private final String name;

    private RevisionKey(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public static RevisionKey of(@NotNull String name) {
        return new RevisionKey(name);
    }

    @NotNull
    public String getName() {
        return name;
    }

    /** The name, as the pull request's id. */
    @NotNull
    public String getId() {
        return name;
    }

    @NotNull
    public Comparable getKeyValue() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RevisionKey && name.equals(((RevisionKey)obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
