package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The kinds of objects the settings hold, by key: their type and the factory that makes an empty one to load into.
 */
public final class SettingsStore {

    private final Map<String, Class<?>> types = new HashMap<>();
    private final Map<String, Factory> factories = new HashMap<>();
    private final Map<String, List<ProvidersChangeListener>> listeners = new HashMap<>();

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

    /** Told when the settings under the key change (e.g. {@link HostingProviders#SETTINGS_KEY}). */
    public synchronized void addListener(@NotNull String key, @NotNull ProvidersChangeListener listener) {
        listeners.computeIfAbsent(key, unused -> new ArrayList<>()).add(listener);
    }

    public synchronized void removeListener(@NotNull ProvidersChangeListener listener) {
        for (List<ProvidersChangeListener> keyListeners : listeners.values()) {
            keyListeners.remove(listener);
        }
    }

    /** Tells the listeners of the key that its settings changed: now these providers have accounts. */
    public void fireChanged(@NotNull String key, @NotNull Set providers) {
        List<ProvidersChangeListener> told;
        synchronized (this) {
            told = new ArrayList<>(listeners.getOrDefault(key, List.of()));
        }
        for (ProvidersChangeListener listener : told) {
            listener.onProvidersChanged(providers);
        }
    }
}
