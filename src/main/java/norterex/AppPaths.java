package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The directories of a running program: the application (installation) root, the per-user
 * default root (~/.norterex) and the settings root (a version's directory under it, or the
 * directory named by the system property {@link #getConfigPropertyKey()}).
 */
public final class AppPaths {

    private final File settingsRoot;
    private final File applicationRoot;
    private final File defaultsRoot;
    private final boolean defaultSettingsLocation;

    private AppPaths(@NotNull File settingsRoot, @NotNull File applicationRoot, @NotNull File defaultsRoot, boolean defaultSettingsLocation) {
        this.settingsRoot = settingsRoot.getAbsoluteFile();
        this.applicationRoot = applicationRoot.getAbsoluteFile();
        this.defaultsRoot = defaultsRoot.getAbsoluteFile();
        this.defaultSettingsLocation = defaultSettingsLocation;
    }

    /** The per-user root, ~/.norterex (honouring the user.home system property). */
    @NotNull
    public static File getDefaultRoot() {
        return new File(System.getProperty("user.home"), ".norterex");
    }

    /** The system property that may name the settings root. */
    @NotNull
    public static String getConfigPropertyKey() {
        return Config2.createKey("settingsRoot");
    }

    /** The directory the program runs from: system property norterex.home, else the working directory. */
    @NotNull
    public static File getInstallationRoot() {
        String home = System.getProperty("norterex.home");
        return new File(home != null ? home : System.getProperty("user.dir")).getAbsoluteFile();
    }

    @NotNull
    public static AppPaths create(@NotNull String version, @NotNull File defaultRoot) {
        String configured = Config2.getString(getConfigPropertyKey());
        if (configured != null && !configured.trim().isEmpty()) {
            return new AppPaths(new File(configured.trim()), getInstallationRoot(), defaultRoot, false);
        }
        return new AppPaths(new File(defaultRoot, version), getInstallationRoot(), defaultRoot, true);
    }

    @NotNull
    public static AppPaths create(@NotNull File settingsRoot, @NotNull File applicationRoot) {
        File parent = settingsRoot.getAbsoluteFile().getParentFile();
        return new AppPaths(settingsRoot, applicationRoot, parent != null ? parent : settingsRoot, false);
    }

    @NotNull
    public File getSettingsRoot() {
        return settingsRoot;
    }

    @NotNull
    public File getSettingsDirectory() {
        return getSettingsRoot();
    }

    @NotNull
    public File getDataDir() {
        return getSettingsRoot();
    }

    @NotNull
    public File getApplicationRoot() {
        return applicationRoot;
    }

    @NotNull
    public File getRoot() {
        return getApplicationRoot();
    }

    @NotNull
    public File getInstallDir() {
        return getApplicationRoot();
    }

    @NotNull
    public File getDefaultsRoot() {
        return defaultsRoot;
    }

    /** The macOS application bundle (*.app) the program runs from, if any. */
    @Nullable
    public File getAppDirectory() {
        if (!Platform.isMacOS()) {
            return null;
        }
        for (File dir = applicationRoot; dir != null; dir = dir.getParentFile()) {
            if (dir.getName().endsWith(".app")) {
                return dir;
            }
        }
        return null;
    }

    @Nullable
    public File getBundleDir() {
        return getAppDirectory();
    }

    /** Identifies the settings in use, so instances using different settings tell apart. */
    @NotNull
    public String getInstanceId() {
        return Integer.toHexString(settingsRoot.getPath().hashCode());
    }

    /** Older versions' settings are looked for only for the default settings location. */
    public boolean shouldImportOldSettings() {
        return defaultSettingsLocation;
    }
}
