package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Shortens paths for messages: the user's home directory becomes "~".
 */
public final class PathFormatter {

    private static final PathFormatter INSTANCE = new PathFormatter(System.getProperty("user.home"));

    @NotNull
    private final String home;

    private PathFormatter(@NotNull String home) {
        this.home = home;
    }

    @NotNull
    public static PathFormatter getInstance() {
        return INSTANCE;
    }

    @NotNull
    public String abbreviate(@NotNull String path) {
        if (!home.isEmpty() && (path.equals(home) || path.startsWith(home + File.separator))) {
            return "~" + path.substring(home.length());
        }
        return path;
    }
}
