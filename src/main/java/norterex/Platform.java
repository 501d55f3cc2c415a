package norterex;

import java.util.Locale;

/**
 * The operating system the program runs on.
 */
public final class Platform {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    private Platform() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMacOS() {
        return OS_NAME.startsWith("mac") || OS_NAME.startsWith("darwin");
    }

    public static boolean isMacOs() {
        return isMacOS();
    }

    public static boolean isMac() {
        return isMacOS();
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    /** The Java runtime is a 64-bit one. */
    public static boolean is64Bit() {
        return System.getProperty("os.arch", "").contains("64");
    }

    public static boolean isUnix() {
        return !isWindows();
    }

    /** Shells can't be made translucent (neither Windows nor macOS). */
    public static boolean isAlphaUnsupported() {
        return !isWindows() && !isMacOS();
    }

    /** The installation uses the launcher layout of an application bundle. */
    public static boolean isAlternateLayout() {
        return isMacOS();
    }

    /** Writing to the installation directory needs administrator rights. */
    public static boolean needsAdminRights() {
        return isWindows();
    }

    /** File dialogs start in the system's default directory. */
    public static boolean usesDefaultDir() {
        return isWindows();
    }
}
