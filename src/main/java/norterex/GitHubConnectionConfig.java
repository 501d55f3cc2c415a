package norterex;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class GitHubConnectionConfig implements HostingCredentials {
    @NotNull
    final String host;
    @NotNull
    final String basePath;
    @NotNull
    final HostingSettings settings;
    @NotNull
    final ProxyConfig proxyConfig;
    @NotNull
    final ProgressMonitor errorSink;
    final X509KeyManager keyManager;

    GitHubConnectionConfig(String host, String basePath, HostingSettings settings,
                           ProxyConfig proxyConfig, ProgressMonitor errorSink,
                           @Nullable X509KeyManager keyManager) {
        this.host = host;
        this.basePath = basePath;
        this.settings = settings;
        this.proxyConfig = proxyConfig;
        this.errorSink = errorSink;
        this.keyManager = keyManager;
    }

    @NotNull
    @Override
    public String getUserName(String user) {
        String value = this.host;
        if (value == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return value;
        }
    }

    @NotNull
    @Override
    public String getPassword(String user) {
        String value = this.basePath;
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
