package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The proxy settings of the program's own connections (hosting APIs, update downloads, Git's HTTP);
 * {@link SessionSettings.ProxySettings} reads them from settings.xml.
 */
public interface Settings {

    /** The HTTP proxy host, null: no proxy. */
    @Nullable
    String getProxyHost();

    int getProxyPort();

    /** The user to log in to the proxy as, null: none. */
    @Nullable
    String getProxyUser();
}
