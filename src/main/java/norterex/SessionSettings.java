package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's settings (settings.xml, a properties XML file); each change is reported to the listeners.
 */
public final class SessionSettings {

    private static final String GIT_DEFAULTS_PREFIX = "git.defaults.";

    private final Properties properties = new Properties();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    @NotNull
    private final VariableMap pathVariables;

    SessionSettings(@NotNull VariableMap pathVariables) {
        this.pathVariables = pathVariables;
    }

    synchronized void load(@NotNull File file) throws IOException {
        Properties loaded = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            loaded.loadFromXML(in);
        }
        properties.clear();
        properties.putAll(loaded);
    }

    synchronized void save(@NotNull File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            properties.storeToXML(out, AppInfo.getName() + " settings");
        }
    }

    /**
     * @param listener runs after each change
     */
    public void addListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    private void set(@NotNull String key, @Nullable String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        listeners.forEach(Runnable::run);
    }

    /** Whether the first-run steps are to be shown; null: not decided yet. */
    @Nullable
    public Boolean getFirstRun() {
        String value = properties.getProperty("firstRun");
        return value == null ? null : Boolean.valueOf(value);
    }

    public void setFirstRun(boolean firstRun) {
        set("firstRun", String.valueOf(firstRun));
    }

    @NotNull
    public LicenseType getLicenseType() {
        return LicenseType.parse(properties.getProperty("license.type"));
    }

    public void setLicenseType(@NotNull LicenseType type) {
        set("license.type", type.name());
    }

    /** What the user gives for a licence request (e.g. an email address). */
    @Nullable
    public String getLicenseData() {
        return properties.getProperty("license.data");
    }

    /** The version that ran last with these settings. */
    @Nullable
    String getLastVersion() {
        return properties.getProperty("lastVersion");
    }

    void setLastVersion(@NotNull String version) {
        set("lastVersion", version);
    }

    @Nullable
    String getAcceptedTerms() {
        return properties.getProperty("termsOfUse.accepted");
    }

    void setAcceptedTerms(@NotNull String version) {
        set("termsOfUse.accepted", version);
    }

    void registerCredentials(@NotNull List<?> keys) {
        StringBuilder value = new StringBuilder(properties.getProperty("credentials.registered", ""));
        for (Object key : keys) {
            value.append(value.length() > 0 ? "\n" : "").append(key);
        }
        set("credentials.registered", value.toString());
    }

    @NotNull
    public ProxySettings getProxySettings() {
        return new ProxySettings();
    }

    @NotNull
    public UpdateSettings getUpdateSettings() {
        return new UpdateSettings();
    }

    @NotNull
    public TraySettings getTraySettings() {
        return new TraySettings();
    }

    @NotNull
    public GitSettings getGitSettings() {
        return new GitSettings();
    }

    /** The Git executable to use (git.executable, path variables expanded); none: JGit finds it. */
    @NotNull
    public GitEnvironment getGitEnvironment() {
        String path = properties.getProperty("git.executable");
        return new GitEnvironment(path != null ? new File(pathVariables.expand(path)) : null);
    }

    public final class ProxySettings implements Settings {
        /** The HTTP proxy host, null: no proxy. */
        @Nullable
        public String getHost() {
            return Text.trimToNull(properties.getProperty("proxy.host"));
        }

        public int getPort() {
            return Integer.parseInt(properties.getProperty("proxy.port", "8080"));
        }

        @Override
        public String getProxyHost() {
            return getHost();
        }

        @Override
        public int getProxyPort() {
            return getPort();
        }

        @Override
        public String getProxyUser() {
            return Text.trimToNull(properties.getProperty("proxy.user"));
        }
    }

    public final class UpdateSettings {
        @NotNull
        public UpdateCheckAction getAction() {
            String name = properties.getProperty("update.action", UpdateCheckAction.REPORT.toString());
            return name.equals(UpdateCheckAction.DOWNLOAD.toString()) ? UpdateCheckAction.DOWNLOAD : name.equals(UpdateCheckAction.NONE.toString()) ? UpdateCheckAction.NONE : UpdateCheckAction.REPORT;
        }

        public void setAction(@NotNull UpdateCheckAction action) {
            set("update.action", action.toString());
        }
    }

    public final class TraySettings {
        /** Whether the tray icon is shown. */
        public boolean getMode() {
            return Boolean.parseBoolean(properties.getProperty("tray.enabled", "true"));
        }
    }

    public final class GitSettings {
        /** The values the repositories' norterex.config files leave out (git.defaults.SECTION.NAME). */
        @NotNull
        public SettingsModel getDefaults() {
            SettingsModel defaults = new SettingsModel();
            for (String key : properties.stringPropertyNames()) {
                if (key.startsWith(GIT_DEFAULTS_PREFIX)) {
                    defaults.put(key.substring(GIT_DEFAULTS_PREFIX.length()), properties.getProperty(key));
                }
            }
            return defaults;
        }
    }
}
