package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The remote chosen in a {@link RemoteChooserDialog}.
 */
final class RemoteChoice {

    @NotNull
    private final Remote remote;

    RemoteChoice(@NotNull Remote remote) {
        this.remote = remote;
    }

    @NotNull
    Remote getRemote() {
        return remote;
    }
}
