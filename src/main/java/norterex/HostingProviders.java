package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The hosting providers (Bitbucket, Beanstalk, Codebase, GitHub) and the account entered for each: the accounts are
 * kept in hostingProviders.xml in the settings root (a properties XML file, each account's fields under its
 * provider's id), their passwords (GitHub's: the token) in credentials.xml, which only the user may read. Without a
 * settings root they are kept in memory only.
 */
public final class HostingProviders implements ReadOptions {

    /** The key of the accounts' listeners in the settings store ({@link #getSettingsStore()}). */
    public static final String SETTINGS_KEY = "settings.preferences.hostingProviders";

    @Nullable
    private final File directory;
    @NotNull
    private final List<AbstractHostingProvider> providers;
    private final Properties accounts = new Properties();
    private final Properties secrets = new Properties();
    private final SettingsStore settingsStore = new SettingsStore();

    public HostingProviders(@Nullable File directory, @NotNull SessionSettings.ProxySettings proxy) {
        this.directory = directory;
        RepositoryType readable = new RepositoryType(EnumSet.of(RequiredAccess.READ));
        providers = List.of(BitbucketClient.create(proxy, readable, () -> null), BeanstalkClient.create(proxy, readable),
                CodebaseClient.create(proxy, readable), GitHubProvider.create(proxy, readable));
        if (directory != null) {
            read(new File(directory, "hostingProviders.xml"), accounts);
            read(new File(directory, "credentials.xml"), secrets);
        }
    }

    /** Where the windows listen for changed accounts, under {@link #SETTINGS_KEY}. */
    @NotNull
    public SettingsStore getSettingsStore() {
        return settingsStore;
    }

    /** Tells the listeners of {@link #SETTINGS_KEY} the providers that have an account now. */
    public void fireChanged() {
        Set<AbstractHostingProvider> entered = new LinkedHashSet<>();
        for (AbstractHostingProvider provider : providers) {
            if (getCredentials(provider) != null) {
                entered.add(provider);
            }
        }
        settingsStore.fireChanged(SETTINGS_KEY, entered);
    }

    @NotNull
    public List<AbstractHostingProvider> getProviders() {
        return providers;
    }

    @NotNull
    public AbstractHostingProvider getProvider(@NotNull String id) {
        for (AbstractHostingProvider provider : providers) {
            if (provider.getId().equals(id)) {
                return provider;
            }
        }
        throw new IllegalArgumentException("No hosting provider " + id);
    }

    /** The account entered for the provider; null if there is none. */
    @Nullable
    public synchronized DomainCredentials getCredentials(@NotNull AbstractHostingProvider provider) {
        String prefix = provider.getId() + ".";
        if (accounts.getProperty(prefix + "id") == null) {
            return null;
        }
        DomainCredentials credentials = provider.createCredentials(this);
        try {
            credentials.load(new SessionSettings.PropertyStore(accounts, prefix));
        } catch (StorageException e) {
            return null;
        }
        return credentials;
    }

    /** Keeps the account as the provider's (null: the provider has none; its password goes too). Call {@link #save()}. */
    public synchronized void setCredentials(@NotNull AbstractHostingProvider provider, @Nullable DomainCredentials credentials) {
        String prefix = provider.getId() + ".";
        String oldPassword = accounts.getProperty(prefix + "password");
        accounts.keySet().removeIf(key -> ((String) key).startsWith(prefix));
        if (credentials != null) {
            credentials.save(new SessionSettings.PropertyStore(accounts, prefix));
        }
        if (oldPassword != null && !oldPassword.equals(accounts.getProperty(prefix + "password"))) {
            secrets.remove(oldPassword);
        }
    }

    /** The GitHub account: the GitHub provider's user, token and API URL; null if none is entered. */
    @Nullable
    public GitHubAccount getGitHubAccount() {
        return GitHubAccount.of(getCredentials(getProvider(GitHubProvider.ID)));
    }

    /** Writes the accounts and passwords to their files. */
    public synchronized void save() throws IOException {
        if (directory == null) {
            return;
        }
        write(new File(directory, "hostingProviders.xml"), accounts, "hosting accounts");
        File credentials = new File(directory, "credentials.xml");
        if (!credentials.exists()) {
            Files.createFile(credentials.toPath());
        }
        try {
            Files.setPosixFilePermissions(credentials.toPath(), PosixFilePermissions.fromString("rw-------"));
        } catch (UnsupportedOperationException e) {
            credentials.setReadable(false, false);
            credentials.setReadable(true, true);
        }
        write(credentials, secrets, "hosting account passwords");
    }

    @Nullable
    @Override
    public synchronized String getSecret(@NotNull String key) {
        return secrets.getProperty(key);
    }

    @Override
    public synchronized void putSecret(@NotNull String key, @Nullable String value) {
        if (value != null) {
            secrets.setProperty(key, value);
        } else {
            secrets.remove(key);
        }
    }

    private static void read(@NotNull File file, @NotNull Properties into) {
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            into.loadFromXML(in);
        } catch (IOException e) {
            LoggerFactory.getLogger("norterex.hostingProvider").warn(file + " could not be read: " + e.getMessage());
        }
    }

    private static void write(@NotNull File file, @NotNull Properties properties, @NotNull String comment) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            properties.storeToXML(out, comment);
        }
    }
}
