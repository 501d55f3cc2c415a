package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Identity of the running application, set once at start-up by {@link #initialize}.
 */
public final class AppInfo {

    private static String name;
    private static String productKey;
    private static String supportEmail;
    private static String salesEmail;
    private static String vendor;
    private static String vendorDirectory;
    private static String userEmail;

    private AppInfo() {
    }

    public static synchronized void initialize(@NotNull String name, @NotNull String productKey, @NotNull String supportEmail,
                                               @NotNull String salesEmail, @NotNull String vendor, @NotNull String vendorDirectory) {
        AppInfo.name = name;
        AppInfo.productKey = productKey;
        AppInfo.supportEmail = supportEmail;
        AppInfo.salesEmail = salesEmail;
        AppInfo.vendor = vendor;
        AppInfo.vendorDirectory = vendorDirectory;
    }

    @NotNull
    private static String require(@Nullable String value) {
        if (value == null) {
            throw new IllegalStateException("AppInfo.initialize has not been called");
        }
        return value;
    }

    @NotNull
    public static String getName() {
        return require(name);
    }

    @NotNull
    public static String getAppName() {
        return getName();
    }

    @NotNull
    public static String getProductName() {
        return getName();
    }

    @NotNull
    public static String getProductKey() {
        return require(productKey);
    }

    @NotNull
    public static String getProductId() {
        return getProductKey();
    }

    @NotNull
    public static String getVendor() {
        return require(vendor);
    }

    @NotNull
    public static String getSupportContact() {
        return require(supportEmail);
    }

    public static synchronized void setUserEmail(@Nullable String email) {
        userEmail = email;
    }

    /** Where the per-user data (settings, updates) lives. */
    @NotNull
    public static File getDataDirectory() {
        return AppPaths.getDefaultRoot();
    }

    @NotNull
    public static String getChannel() {
        return BuildInfo.getInstance().channel;
    }

    @NotNull
    public static String getEdition() {
        return BuildInfo.getInstance().edition;
    }

    @NotNull
    public static String getVersionId() {
        return BuildInfo.getInstance().getShortVersion();
    }

    @NotNull
    public static String getPlatformId() {
        return Platform.isWindows() ? "win" : Platform.isMacOS() ? "osx" : "gen";
    }
}
