package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A remote of a Git repository ({@code [remote "origin"]} in its configuration), by its name.
 */
public final class Remote {

    @NotNull
    private final String name;
    @Nullable
    private final EntryPath url;

    public Remote(@NotNull String name) {
        this(name, null);
    }

    public Remote(@NotNull String name, @Nullable EntryPath url) {
        this.name = name;
        this.url = url;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /** The URL fetched from (the first one configured); null if not read or none is. */
    @Nullable
    public EntryPath getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Remote && ((Remote) obj).name.equals(name);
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
