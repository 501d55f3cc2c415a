package norterex;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds resources shipped with the program.
 */
public final class ResourceLocator {

    private ResourceLocator() {
    }

    /**
     * @param path relative to the class's package, or absolute with a leading slash
     * @return null if there is no such resource
     */
    @Nullable
    public static URL getResource(@NotNull Class<?> owner, @NotNull String path) {
        return owner.getResource(path);
    }
}
