package norterex;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where classes and their resources come from.
 */
final class ClassResources {

    private ClassResources() {
    }

    @Nullable
    static URL getResource(@NotNull Class<?> owner, @NotNull String name) {
        return owner.getResource(name);
    }

    /**
     * The jar file (or class directory) the class was loaded from.
     */
    @NotNull
    static File getLocation(@NotNull Class<?> type) {
        try {
            return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
