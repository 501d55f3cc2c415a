package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a {@link RefChooser} has selected: a configured remote, or a location the user typed.
 */
public final class RefSelection {

    @NotNull
    private final TypedName remote;

    RefSelection(@NotNull TypedName remote) {
        this.remote = remote;
    }

    @NotNull
    public TypedName getRemote() {
        return remote;
    }
}
