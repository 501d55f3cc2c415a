/*
 * Wraps a hosting server's REST API: each get, post, put, delete or paged call builds a fresh
 * HostingApiClient and resolves a relative uri against the base URL. That client gets new
 * credentials, the shared cache, request builder and factory, and two fixed media-type strings.
 * Credentials come from createConfig, which pairs the token, passed as user name, with an empty
 * password and an optional client-certificate key manager. All instance fields are final and set
 * in the constructor, so calls need no set order.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

public final class GitHubApi {
    /**
     * Read once when the class loads from the github.perPageLimit setting; getPaged appends it as
     * per_page unless it is 0.
     */
    private static final int perPageLimit = Config2.getInt("github.perPageLimit", 0, 1000, 0);

    /**
     * Builds credentials for one connection: when the settings name a client-certificate file, it
     * is loaded with its password on every call, and with no file the key manager stays null. Any
     * IOException from loading reaches the caller of get, post, put, delete or getPaged.
     */
    @NotNull
    public static HostingCredentials createConfig(HostingSettings settings, String token, String password,
                                                  ProxyConfig proxyConfig, ProgressMonitor errorSink) throws IOException {
        X509KeyManager clientCert = null;
        File clientCertFile = settings.getClientCertificateFile();
        if (clientCertFile != null) {
            clientCert = ClientCertificates.loadKeyManager(clientCertFile, settings.getClientCertificatePassword());
        }
        GitHubConnectionConfig config = new GitHubConnectionConfig(token, password, settings, proxyConfig, errorSink, clientCert);
        if (config != null) {
            return config;
        } else {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
    }

    /**
     * Set only in the constructor and reused by every request; token becomes the user name of each
     * connection.
     */
    @NotNull
    private final HostingSettings settings;
    @NotNull
    private final String token;
    @NotNull
    private final String clientId;
    @NotNull
    private final ResponseCache responseCache;
    @NotNull
    private final Settings requestBuilder;
    @NotNull
    private final RequestFactory requestFactory;
    @NotNull
    private final ProxyConfig proxyConfig;
    @NotNull
    private final ProgressMonitor errorSink;
    @NotNull
    private final String baseUrl;

    /**
     * Checks each argument in parameter order and throws IllegalArgumentException naming the first
     * null one by index, 0 for settings up to 7 for errorSink, before any field is set.
     */
    public GitHubApi(@NotNull HostingSettings settings, @NotNull String token, @NotNull String clientId,
                     @NotNull ResponseCache responseCache, @NotNull Settings requestBuilder,
                     @NotNull RequestFactory requestFactory, @NotNull ProxyConfig proxyConfig,
                     @NotNull ProgressMonitor errorSink) {
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (token == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (clientId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (responseCache == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (requestBuilder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (requestFactory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (proxyConfig == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else if (errorSink == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        } else {
            this.settings = settings;
            this.token = token;
            this.clientId = clientId;
            this.responseCache = responseCache;
            this.requestBuilder = requestBuilder;
            this.requestFactory = requestFactory;
            this.proxyConfig = proxyConfig;
            this.errorSink = errorSink;
            // The base URL always ends in a slash so a relative uri can be appended directly: a
            // url ending in /api becomes .../api/, and uri repos/o/r then yields
            // .../api/repos/o/r; a uri with a leading slash gives a double slash.
            String url = settings.getUrl().toString();
            if (!url.endsWith("/")) {
                url = url + "/";
            }

            this.baseUrl = url;
        }
    }

    @NotNull
    public String getClientId() {
        return this.clientId;
    }

    /**
     * Returns whatever the client's get parses for responseType; only uri is null-checked here,
     * unlike post and put.
     */
    public Object get(@NotNull String uri, Class responseType) throws IOException {
        if (uri == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            HostingApiClient client = new HostingApiClient(this.newClient(), this.responseCache, this.requestBuilder, this.requestFactory,
                    "application/vnd.github.moondragon+json", "application/vnd.github.mirage-preview+json");
            return client.get(this.baseUrl + uri, responseType);
        }
    }

    /**
     * Sends the JSON body to the resolved URL through a fresh client and returns its result typed
     * by responseType; put differs only in the HTTP method.
     */
    public Object post(@NotNull String uri, @NotNull Class responseType, @NotNull JSONObject body) throws IOException {
        if (uri == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (responseType == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (body == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            HostingApiClient client = new HostingApiClient(this.newClient(), this.responseCache, this.requestBuilder, this.requestFactory,
                    "application/vnd.github.moondragon+json", "application/vnd.github.mirage-preview+json");
            return client.post(this.baseUrl + uri, responseType, body);
        }
    }

    public Object put(@NotNull String uri, @NotNull Class responseType, @NotNull JSONObject body) throws IOException {
        if (uri == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (responseType == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (body == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            HostingApiClient client = new HostingApiClient(this.newClient(), this.responseCache, this.requestBuilder, this.requestFactory,
                    "application/vnd.github.moondragon+json", "application/vnd.github.mirage-preview+json");
            return client.put(this.baseUrl + uri, responseType, body);
        }
    }

    /**
     * Builds a client the same way as get and asks it to delete the resolved URL.
     */
    public void delete(@NotNull String uri) throws IOException {
        if (uri == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            HostingApiClient client = new HostingApiClient(this.newClient(), this.responseCache, this.requestBuilder, this.requestFactory,
                    "application/vnd.github.moondragon+json", "application/vnd.github.mirage-preview+json");
            client.delete(this.baseUrl + uri);
        }
    }

    /**
     * Hands every page of a list result to handler through the client's forEachPage.
     */
    public void getPaged(@NotNull String uri, @NotNull PagedJsonHandler handler) throws IOException {
        if (uri == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (handler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // A configured page size of 0 leaves the server's default in place.
            if (perPageLimit != 0) {
                // With a limit of 100, repos/o/r/pulls becomes repos/o/r/pulls?per_page=100, while
                // repos/o/r/pulls?state=open becomes repos/o/r/pulls?state=open&per_page=100.
                uri = uri + (uri.contains("?") ? "&" : "?");
                uri = uri + "per_page=" + perPageLimit;
            }
            HostingApiClient client = new HostingApiClient(this.newClient(), this.responseCache, this.requestBuilder, this.requestFactory,
                    "application/vnd.github.moondragon+json", "application/vnd.github.mirage-preview+json");
            client.forEachPage(this.baseUrl + uri, handler);
        }
    }

    /**
     * Returns the HTTP settings straight from the hosting settings, throwing IllegalStateException
     * rather than returning null.
     */
    @NotNull
    public HttpConfig getHttpConfig() {
        HttpConfig config = this.settings.getHttpConfig();
        if (config == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return config;
        }
    }

    /**
     * Runs once per request, so each call gets new credentials and, when configured, a newly
     * loaded client certificate.
     */
    private HostingCredentials newClient() throws IOException {
        return createConfig(this.settings, this.token, "", this.proxyConfig, this.errorSink);
    }
}
