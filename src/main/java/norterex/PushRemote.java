package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The remote repository a repository pushes to: its name in [paths] and its location.
 */
public final class PushRemote {

    @NotNull
    private final TypedName remote;

    public PushRemote(@NotNull TypedName remote) {
        this.remote = remote;
    }

    @NotNull
    public String getName() {
        return remote.getName();
    }

    /** The URL or path hg pushes to. */
    @NotNull
    public String getLocation() {
        return remote.getType().toString();
    }
}
