package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tuning values read from Java system properties (-Dname=value).
 */
public final class SystemProperties {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.properties");

    private SystemProperties() {
    }

    @Nullable
    public static String getString(@NotNull String name) {
        return System.getProperty(name);
    }

    public static boolean getBoolean(@NotNull String name, boolean defaultValue) {
        String value = System.getProperty(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /**
     * @return the property's value if it is an int within [min, max], else the default
     */
    public static int getInt(@NotNull String name, int min, int max, int defaultValue) {
        String value = System.getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            int result = Integer.parseInt(value.trim());
            if (result >= min && result <= max) {
                return result;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        LOG.warn("ignoring system property " + name + "=" + value + " (expected an int from " + min + " to " + max + ")");
        return defaultValue;
    }
}
