package norterex;

import java.io.File;
import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings of a GitHub (Enterprise) account: API URL, client certificate and trusted certificates.
 */
public interface HostingSettings {

    /** The API base, e.g. https://api.github.com/. */
    @NotNull
    URL getUrl();

    @Nullable
    File getClientCertificateFile();

    @Nullable
    String getClientCertificatePassword();

    @NotNull
    TrustSettings getTrustedCertificates();

    @Nullable
    HttpConfig getHttpConfig();
}
