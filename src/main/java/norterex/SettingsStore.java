package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The kinds of objects the settings hold, by key: their type and the factory that makes an empty one to load into.
 */
public final class SettingsStore {

    private final Map<String, Class<?>> types = new HashMap<>();
    private final Map<String, Factory> factories = new HashMap<>();

    public void register(@NotNull String key, @NotNull Class<?> type, @NotNull Factory factory) {
        types.put(key, type);
        factories.put(key, factory);
    }

    /** A new object of the kind registered under the key; null if none is. */
    @Nullable
    public Object create(@NotNull String key) {
        Factory factory = factories.get(key);
        if (factory == null) {
            return null;
        }
        return types.get(key).cast(factory.create());
    }
}
