package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a log search looks at: the fields chosen (by key: "author", "message"...) and the revision it starts from.
 */
public final class SearchOptions {

    @Nullable
    private final String revision;
    private final Map<String, Boolean> fields = new HashMap<>();

    /** @param revision the revision the search starts from; null: all branches */
    public SearchOptions(@Nullable String revision) {
        this.revision = revision;
    }

    @Nullable
    public String getRevision() {
        return revision;
    }

    public synchronized boolean isEnabled(@NotNull String key) {
        return Boolean.TRUE.equals(fields.get(key));
    }

    /** Whether the field was chosen or left out before. */
    synchronized boolean isSet(@NotNull String key) {
        return fields.containsKey(key);
    }

    public synchronized void setEnabled(@NotNull String key, boolean enabled) {
        fields.put(key, enabled);
    }
}
