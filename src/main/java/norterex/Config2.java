package norterex;

import java.io.File;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Configuration switches: system properties (the norterex.properties entries are applied to them
 * by {@link PropertyFile#apply()}). A key is looked up under the product prefix ("norterex."),
 * unless it already carries it.
 */
public final class Config2 {

    public static final String HOME = System.getProperty("user.home");
    public static final File userHome = new File(HOME);
    public static final String DEFAULT_ENCODING = Charset.defaultCharset().name();
    public static final String LINE_SEPARATOR = System.lineSeparator();

    private static volatile String prefix = "norterex";

    private Config2() {
    }

    /**
     * Sets the product whose keys are read.
     */
    public static void check(@NotNull String productName) {
        if (productName.trim().isEmpty()) {
            throw new IllegalArgumentException("product name must not be empty");
        }
        prefix = productName.trim();
    }

    @NotNull
    public static String createKey(@NotNull String key) {
        return key.startsWith(prefix + '.') ? key : prefix + '.' + key;
    }

    @Nullable
    public static String getProperty(@NotNull String name) {
        return System.getProperty(name);
    }

    @Nullable
    public static String getString(@NotNull String key) {
        return System.getProperty(createKey(key));
    }

    public static String getString(@NotNull String key, String defaultValue) {
        String value = getString(key);
        return value != null ? value : defaultValue;
    }

    public static boolean getBoolean(@NotNull String key, boolean defaultValue) {
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1")) {
            return true;
        }
        if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no") || value.equals("0")) {
            return false;
        }
        return defaultValue;
    }

    public static boolean isEnabled(@NotNull String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /**
     * @return the configured value if it is a number in [min, max], else defaultValue
     */
    public static int getInt(@NotNull String key, int min, int max, int defaultValue) {
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            int result = Integer.parseInt(value.trim());
            return result >= min && result <= max ? result : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
