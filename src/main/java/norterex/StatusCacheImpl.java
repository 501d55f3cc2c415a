package norterex;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * The settings status scans of one repository read, its configuration values kept between scans (keyed by the
 * repository's key) until its configuration file changes.
 */
final class StatusCacheImpl extends ReferenceSource {

    private static final Map<String, Cache> CACHES = new ConcurrentHashMap<>();

    @NotNull
    private final String key;

    StatusCacheImpl(@NotNull String key) {
        this.key = key;
    }

    @Override
    public boolean getBoolean(@NotNull Repository repository, @NotNull String section, @NotNull String name, boolean defaultValue) {
        return (Boolean) cache(repository).values.computeIfAbsent(section + "." + name + "=" + defaultValue,
                k -> super.getBoolean(repository, section, name, defaultValue));
    }

    @NotNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Enum<?>> T getEnum(@NotNull Repository repository, @NotNull String section, @NotNull String name, @NotNull T defaultValue) {
        return (T) cache(repository).values.computeIfAbsent(section + "." + name + "=" + defaultValue,
                k -> super.getEnum(repository, section, name, defaultValue));
    }

    @NotNull
    private Cache cache(@NotNull Repository repository) {
        long modified = new File(repository.getDirectory(), Constants.CONFIG).lastModified();
        return CACHES.compute(key, (k, cache) -> cache != null && cache.configModified == modified ? cache : new Cache(modified));
    }

    private static final class Cache {

        final long configModified;
        final Map<String, Object> values = new ConcurrentHashMap<>();

        Cache(long configModified) {
            this.configModified = configModified;
        }
    }
}
