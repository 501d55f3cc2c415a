package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Trusts a GitHub server's certificate if the JDK or the account's trusted certificates do.
 */
final class HostTrustManager extends CertificateTrustManager {

    HostTrustManager(@NotNull TrustSettings trusted, @NotNull String url, @NotNull ProxyConfig proxyConfig, @NotNull ProgressMonitor monitor) {
        super("", url, trusted, monitor);
    }
}
