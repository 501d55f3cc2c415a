package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Release/debug flags (system properties norterex.debug, norterex.verbose, norterex.development)
 * and the platform questions asked under this name.
 */
public final class OsFlags {

    public static final boolean DEBUG = Boolean.getBoolean("norterex.debug");
    public static final boolean debug = DEBUG;
    public static final boolean VERBOSE = Boolean.getBoolean("norterex.verbose");
    public static final boolean DEV_BUILD = Boolean.getBoolean("norterex.development");

    private OsFlags() {
    }

    public static boolean isRelease() {
        return !DEBUG;
    }

    public static boolean isDevelopmentMode() {
        return DEV_BUILD;
    }

    public static boolean isMac() {
        return Platform.isMacOS();
    }

    public static boolean isUnix() {
        return Platform.isUnix();
    }

    public static String describe(@Nullable Object object) {
        return object == null ? "null" : object + " (" + object.getClass().getName() + ")";
    }
}
