package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
    private final GeneralSettings generalSettings = new GeneralSettings();
    private final LayoutSettings layoutSettings = new LayoutSettings();
    private final RecentSettings recentSettings = new RecentSettings();
    private final StartupSettings startupSettings = new StartupSettings();
    private final MergeSettingsHolder mergeSettings = new MergeSettingsHolder();
    private final ApplicationSettings executables = new ApplicationSettings(new GitExecutableSettings(null), new HgExecutableSettings(HgExecutableSettings.findHg()));
    private final ColorSettings colorSettings = new ColorSettings();
    private final StyleColors styleColors = new StyleColors();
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
        try {
            for (Map.Entry<String, Persistable> bean : getBeans().entrySet()) {
                bean.getValue().read(new PropertyStore(properties, bean.getKey() + "."));
            }
        } catch (SettingsException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    synchronized void save(@NotNull File file) throws IOException {
        try {
            for (Map.Entry<String, Persistable> bean : getBeans().entrySet()) {
                properties.keySet().removeIf(key -> ((String) key).startsWith(bean.getKey() + "."));
                bean.getValue().write(new PropertyStore(properties, bean.getKey() + "."));
            }
        } catch (SettingsException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.storeToXML(out, AppInfo.getName() + " settings");
        }
    }

    /** The settings objects kept in settings.xml, each under its prefix. */
    @NotNull
    private Map<String, Persistable> getBeans() {
        Map<String, Persistable> beans = new LinkedHashMap<>();
        beans.put("general", generalSettings);
        beans.put("layout", layoutSettings);
        beans.put("recent", recentSettings);
        beans.put("startup", startupSettings);
        beans.put("merge", mergeSettings);
        beans.put("executables", executables);
        beans.put("colors", colorSettings);
        beans.put("styles", styleColors);
        return beans;
    }

    @NotNull
    public GeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    /** The layout of the compare panes. */
    @NotNull
    public LayoutSettings getLayoutSettings() {
        return layoutSettings;
    }

    /** The values the dialogs remember (the last cloned URLs, the last project directory). */
    @NotNull
    public RecentSettings getRecentSettings() {
        return recentSettings;
    }

    @NotNull
    public StartupSettings getStartupSettings() {
        return startupSettings;
    }

    /** The compare options of the changes and merge views. */
    @NotNull
    public MergeSettingsHolder getMergeSettings() {
        return mergeSettings;
    }

    /** The git and hg executables of Preferences, which the jobs run. */
    @NotNull
    public ApplicationSettings getExecutables() {
        return executables;
    }

    /** The editor colours of Preferences. */
    @NotNull
    public ColorSettings getColorSettings() {
        return colorSettings;
    }

    /** The colours of the highlighted kinds of text of Preferences. */
    @NotNull
    public StyleColors getStyleColors() {
        return styleColors;
    }

    /** Whether the SSH page of Preferences chose the bundled client (else, and if nothing is chosen, the system's). */
    public boolean isBundledSshClient() {
        return SshClientTexts.getBundledClientLabel().equals(properties.getProperty(SshOptionPanel.CLIENT_KEY));
    }

    /** Keeps the SSH client chosen on the SSH page ({@link SshClientChooser#apply}). */
    public void setSshClient(@NotNull SettingsModel choice) {
        set(SshOptionPanel.CLIENT_KEY, choice.get(SshOptionPanel.CLIENT_KEY));
    }

    /** Whether an SSH client has been chosen at all. */
    public boolean hasSshClient() {
        return properties.containsKey(SshOptionPanel.CLIENT_KEY);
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

    /** The Git executable to use (the one of Preferences, path variables expanded); none: JGit finds it. */
    @NotNull
    public GitEnvironment getGitEnvironment() {
        File git = executables.getGitSettings().getExecutable();
        return new GitEnvironment(git != null ? new File(pathVariables.expand(git.getPath())) : null);
    }

    /**
     * Stores a settings object's values as properties under a prefix (PREFIX.NAME); a nested object is stored with
     * its class under its name and its values under NAME.
     */
    static final class PropertyStore implements ObjectWriter, ObjectReader, StoreWriter, StoreReader {
        private final Properties properties;
        private final String prefix;

        PropertyStore(@NotNull Properties properties, @NotNull String prefix) {
            this.properties = properties;
            this.prefix = prefix;
        }

        @Override
        public void writeString(@NotNull String name, @Nullable String value) {
            if (value != null) {
                properties.setProperty(prefix + name, value);
            }
        }

        @Override
        public void writeBoolean(@NotNull String name, boolean value) {
            properties.setProperty(prefix + name, String.valueOf(value));
        }

        @Override
        public void writeObject(@NotNull String name, @Nullable Persistable value) {
            if (value == null) {
                return;
            }
            properties.setProperty(prefix + name, value.getClass().getName());
            try {
                value.write(new PropertyStore(properties, prefix + name + "."));
            } catch (SettingsException e) {
                throw new IllegalStateException("Could not write settings '" + prefix + name + "': " + e.getMessage(), e);
            }
        }

        @Override
        public void writeCollection(@NotNull String name, @NotNull Collection<?> values) {
            int index = 0;
            for (Object value : values) {
                properties.setProperty(prefix + name + "." + index++, String.valueOf(value));
            }
        }

        @Nullable
        @Override
        public String readString(@NotNull String name, @Nullable String defaultValue) {
            return properties.getProperty(prefix + name, defaultValue);
        }

        @Override
        public boolean readBoolean(@NotNull String name, boolean defaultValue) {
            String value = properties.getProperty(prefix + name);
            return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
        }

        @Nullable
        @Override
        public Persistable readObject(@NotNull String name, @Nullable Persistable defaultValue) throws SettingsException {
            String type = properties.getProperty(prefix + name);
            if (type == null) {
                return defaultValue;
            }
            Persistable value = defaultValue;
            if (value == null || !value.getClass().getName().equals(type)) {
                try {
                    value = Class.forName(type).asSubclass(Persistable.class).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException | RuntimeException e) {
                    throw new LoadException("Unknown settings type '" + type + "' of " + prefix + name + ".", e);
                }
            }
            value.read(new PropertyStore(properties, prefix + name + "."));
            return value;
        }

        @Override
        public void readInto(@NotNull String name, @NotNull Collection<? super String> target) {
            for (int index = 0; properties.containsKey(prefix + name + "." + index); index++) {
                target.add(properties.getProperty(prefix + name + "." + index));
            }
        }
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
