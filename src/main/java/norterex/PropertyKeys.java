package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keys of the licence properties, and the prefix under which they are published as system properties.
 */
public final class PropertyKeys {

    private PropertyKeys() {
    }

    @NotNull
    public static String getNameKey() {
        return "Name";
    }

    @NotNull
    public static String getEmailKey() {
        return "Email";
    }

    @NotNull
    public static String getCompanyKey() {
        return "Company";
    }

    @NotNull
    public static String getCompanyShortKey() {
        return "CompanyShort";
    }

    @NotNull
    public static String getSystemPropertyPrefix() {
        return Config2.createKey("license");
    }
}
