package norterex;

import java.io.PrintStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.util.SVNDebugLog;

/**
 * Routes SVNKit's logging.
 */
final class SvnKitLogging {

    private SvnKitLogging() {
    }

    /**
     * @param connectionLog gets the data exchanged with servers; null: none
     */
    static void setup(@NotNull SvnLogAdapter adapter, @Nullable PrintStream connectionLog) {
        adapter.setConnectionLog(connectionLog);
        SVNDebugLog.setDefaultLog(adapter);
    }
}
