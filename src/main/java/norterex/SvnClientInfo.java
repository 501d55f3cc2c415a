package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.util.Version;

/**
 * How the program presents itself to SVN servers.
 */
final class SvnClientInfo {

    private SvnClientInfo() {
    }

    static void setUserAgent(@NotNull String userAgent) {
        Version.setUserAgent(userAgent);
    }
}
