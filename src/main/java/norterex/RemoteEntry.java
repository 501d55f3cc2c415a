package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository to fetch from by its URL, not a configured remote (e.g. a pull request's fork); Git's
 * {@code url.<base>.insteadOf} settings apply to it as to a remote's URL.
 */
public final class RemoteEntry {

    @NotNull
    private final String url;

    public RemoteEntry(@NotNull String url) {
        this.url = url;
    }

    @NotNull
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
