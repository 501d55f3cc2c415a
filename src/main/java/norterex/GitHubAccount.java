package norterex;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The GitHub account as entered in Preferences: the user's login, a personal access token (kept as the account's
 * password) and the API URL (https://api.github.com/, or a GitHub Enterprise server's .../api/v3/; the system
 * property {@code norterex.githubUrl} takes the place of the entered one, e.g. to reach a stand-in on this machine).
 */
public final class GitHubAccount implements HostingSettings {

    /** GitHub's own API. */
    public static final String DEFAULT_URL = "https://api.github.com/";

    @NotNull
    private final String user;
    @NotNull
    private final String token;
    @NotNull
    private final String url;

    public GitHubAccount(@NotNull String user, @NotNull String token, @Nullable String url) {
        this.user = user;
        this.token = token;
        this.url = url != null && !url.isBlank() ? url.trim() : DEFAULT_URL;
    }

    /** The account of the GitHub provider's credentials (the domain holds the API URL); null if user or token is missing. */
    @Nullable
    public static GitHubAccount of(@Nullable DomainCredentials credentials) {
        if (credentials == null || credentials.getUserName() == null || !credentials.hasCredential()) {
            return null;
        }
        try {
            String token = credentials.getCredential().getPassword();
            return token != null ? new GitHubAccount(credentials.getUserName(), token, credentials.getDomain()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The login, as the account's comments and pull requests name their author. */
    @NotNull
    public String getUser() {
        return user;
    }

    @NotNull
    public String getToken() {
        return token;
    }

    @NotNull
    @Override
    public URL getUrl() {
        String configured = Config2.getString("githubUrl", url);
        try {
            return new URL(configured);
        } catch (MalformedURLException e) {
            throw new RepositoryException("The GitHub API URL '" + configured + "' is not valid.", "Correct it in the Preferences.");
        }
    }

    /**
     * The host of the repositories' URLs the account reaches: github.com for GitHub's API (api.github.com), else the
     * API's host (a GitHub Enterprise server serves both).
     */
    @NotNull
    public String getWebHost() {
        String host = getUrl().getHost();
        return host.equals("api.github.com") ? "github.com" : host;
    }

    @Nullable
    @Override
    public File getClientCertificateFile() {
        return null;
    }

    @Nullable
    @Override
    public String getClientCertificatePassword() {
        return null;
    }

    /** No certificates are trusted beyond the JDK's. */
    @NotNull
    @Override
    public TrustSettings getTrustedCertificates() {
        return () -> null;
    }

    @Nullable
    @Override
    public HttpConfig getHttpConfig() {
        return null;
    }

    /** The API, reached through the proxy of the settings; dialogs (certificate questions) go over the window. */
    @NotNull
    public GitHubApi createApi(@NotNull SessionSettings.ProxySettings proxy, @NotNull ProgressMonitor window) {
        return new GitHubApi(this, token, "NorteRex", ConnectionMode.DEFAULT::getOtpHeader, proxy, window::getShell,
                new ProxyConfig(proxy, null), window);
    }
}
