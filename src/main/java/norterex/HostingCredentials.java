package norterex;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a JSON hosting API client logs in to a URL: Basic-auth user and password, and its TLS managers.
 */
public interface HostingCredentials {

    @NotNull
    String getUserName(String url);

    @NotNull
    String getPassword(String url);

    @Nullable
    TrustManager getTrustManager(String url);

    @Nullable
    KeyManager getKeyManager(String url);
}
