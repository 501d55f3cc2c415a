package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The running Java's version against versions written "1.7", "1.9" or "17".
 */
final class JavaVersions {

    private JavaVersions() {
    }

    static boolean isAtLeast(@NotNull String version) {
        String feature = version.startsWith("1.") ? version.substring(2) : version;
        return Runtime.version().feature() >= Integer.parseInt(feature.split("\\.")[0]);
    }
}
