package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link Provider} that keeps one repository per directory and hands it out again.
 */
public abstract class CachingProvider implements Provider {

    private final Map<File, MercurialRepository> repositories = new HashMap<>();

    protected abstract MercurialRepository newRepository(File directory);

    @NotNull
    protected synchronized Object get(@NotNull File directory) {
        return repositories.computeIfAbsent(directory.getAbsoluteFile(), this::newRepository);
    }
}
