/*
 * Holds the credentials and TLS material for one connection as final fields. getUserName and
 * getPassword return the stored values, throwing IllegalStateException if either is null, and
 * ignore the user argument, as getKeyManager does. getTrustManager alone uses the user, building a
 * new HostTrustManager from the trusted certificates, proxy config and error sink on each call.
 */
package norterex;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class GitHubConnectionConfig implements HostingCredentials {
    @NotNull
    final String userName;
    @NotNull
    final String password;
    @NotNull
    final HostingSettings settings;
    @NotNull
    final ProxyConfig proxyConfig;
    @NotNull
    final ProgressMonitor errorSink;
    /**
     * Null when no client-certificate file is configured; getKeyManager then returns null.
     */
    final X509KeyManager keyManager;

    /**
     * Stores arguments without checks, so a null user name or password shows up only when its
     * getter runs.
     */
    GitHubConnectionConfig(String userName, String password, HostingSettings settings,
                           ProxyConfig proxyConfig, ProgressMonitor errorSink,
                           @Nullable X509KeyManager keyManager) {
        this.userName = userName;
        this.password = password;
        this.settings = settings;
        this.proxyConfig = proxyConfig;
        this.errorSink = errorSink;
        this.keyManager = keyManager;
    }

    @NotNull
    @Override
    public String getUserName(String user) {
        String value = this.userName;
        if (value == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return value;
        }
    }

    @NotNull
    @Override
    public String getPassword(String user) {
        String value = this.password;
        if (value == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return value;
        }
    }

    @Override
    public TrustManager getTrustManager(String user) {
        return new HostTrustManager(this.settings.getTrustedCertificates(), user, this.proxyConfig, this.errorSink);
    }

    @Override
    public KeyManager getKeyManager(String user) {
        return this.keyManager;
    }
}
