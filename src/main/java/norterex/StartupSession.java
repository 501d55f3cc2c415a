package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The settings read at start-up from the settings root: settings.xml, the notification settings and the
 * repositories list. Files that cannot be read go into the start-up errors.
 */
public final class StartupSession {

    static final String SETTINGS_FILE = "settings.xml";
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.settings");

    @NotNull
    private final Set<File> startupErrors;
    @NotNull
    private final File settingsRoot;
    @NotNull
    private final SessionSettings settings;
    private long loadedModified;
    private NotificationSettings notificationSettings;

    @SuppressWarnings("unchecked")
    public StartupSession(@NotNull Set startupErrors, @NotNull AppPaths paths, @NotNull LicenseManager licenseManager, @NotNull VariableMap pathVariables) {
        this.startupErrors = startupErrors;
        this.settingsRoot = paths.getSettingsRoot();
        this.settings = new SessionSettings(pathVariables);
        load();
        LicenseInfo license = licenseManager.getLicense();
        if (settings.getLicenseType().isNewInstallation() && license.isLicensed()) {
            settings.setLicenseType(LicenseType.of(license));
        }
    }

    @NotNull
    public SessionSettings getSettings() {
        return settings;
    }

    /** Where listeners for changes of the settings are added. */
    @NotNull
    public SessionSettings getSettingsStore() {
        return settings;
    }

    /**
     * Reads settings.xml again if it has changed on disk since it was read or saved.
     */
    public void reload() {
        if (getSettingsFile().lastModified() != loadedModified) {
            load();
        }
    }

    public void save() {
        File file = getSettingsFile();
        try {
            settings.save(file);
            loadedModified = file.lastModified();
        } catch (IOException e) {
            LOG.error("Could not save " + file, e);
        }
    }

    @NotNull
    public synchronized NotificationSettings context() {
        if (notificationSettings == null) {
            notificationSettings = NotificationSettings.load(new File(settingsRoot, "notifications.xml"), startupErrors);
        }
        return notificationSettings;
    }

    @NotNull
    public RootSettings getRootSettings() {
        File file = new File(settingsRoot, "repositories.xml");
        try {
            return RootSettings.load(file);
        } catch (IOException e) {
            LOG.warn("Could not read " + file, e);
            startupErrors.add(file);
            return new RootSettings();
        }
    }

    private void load() {
        File file = getSettingsFile();
        loadedModified = file.lastModified();
        if (!file.isFile()) {
            return;
        }
        try {
            settings.load(file);
        } catch (IOException e) {
            LOG.warn("Could not read " + file, e);
            startupErrors.add(file);
        }
    }

    @NotNull
    private File getSettingsFile() {
        return new File(settingsRoot, SETTINGS_FILE);
    }
}
