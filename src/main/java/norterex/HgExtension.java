package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Mercurial extensions the commands use, by their name in the [extensions] section.
 */
public enum HgExtension {
    MQ("mq"),
    PURGE("purge"),
    REBASE("rebase"),
    SHELVE("shelve"),
    STRIP("strip");

    public static final List<HgExtension> ALL = List.of(values());

    @NotNull
    private final String name;

    HgExtension(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }
}
