package norterex;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Where an update can be fetched from (the update-url of the update check) and the longest random delay before fetching.
 */
public final class FetchRequest {
    @NotNull
    private final URL url;
    private final int maxDelaySeconds;

    public FetchRequest(@NotNull URL url, int maxDelaySeconds) {
        this.url = url;
        this.maxDelaySeconds = maxDelaySeconds;
    }

    @NotNull
    public URL getUrl() {
        return url;
    }

    public int getMaxDelaySeconds() {
        return maxDelaySeconds;
    }
}
