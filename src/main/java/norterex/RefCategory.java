package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of refs a plug-in adds (the fetched pull requests), as a node of the branches tree and a key of the log's
 * branch filter: its name, the prefix of its keys' full names, and whether its refs are shown in the log.
 */
public final class RefCategory {

    @NotNull
    private final String name;
    @NotNull
    private final String prefix;
    private final boolean shown;

    private RefCategory(@NotNull String name, @NotNull String prefix, boolean shown) {
        this.name = name;
        this.prefix = prefix;
        this.shown = shown;
    }

    @NotNull
    public static RefCategory create(@NotNull String name, @NotNull String prefix, boolean shown) {
        return new RefCategory(name, prefix, shown);
    }

    @Override
    public String toString() {
        return prefix + name + (shown ? "" : " (hidden)");
    }
}
