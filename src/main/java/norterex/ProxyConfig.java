package norterex;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The proxy for the program's own HTTP connections (licence server, hosting APIs).
 */
public final class ProxyConfig {

    @NotNull
    private final SessionSettings.ProxySettings settings;
    @Nullable
    private final Proxy override;

    /**
     * @param override a proxy to use instead of the settings' one
     */
    public ProxyConfig(@NotNull SessionSettings.ProxySettings settings, @Nullable Proxy override) {
        this.settings = settings;
        this.override = override;
    }

    @NotNull
    public Proxy getProxy() {
        if (override != null) {
            return override;
        }
        String host = settings.getHost();
        return host == null ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, settings.getPort()));
    }
}
