package norterex;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the program's own URL connections through the configured HTTP proxy.
 */
public final class ConnectionOpener {

    private ConnectionOpener() {
    }

    @NotNull
    public static URLConnection open(@NotNull URL url, @NotNull Settings settings, @NotNull ProgressMonitor monitor) throws IOException {
        String host = settings.getProxyHost();
        Proxy proxy = host == null ? Proxy.NO_PROXY
                : new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, settings.getProxyPort()));
        return url.openConnection(proxy);
    }
}
