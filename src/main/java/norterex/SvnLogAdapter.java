package norterex;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.util.SVNDebugLogAdapter;
import org.tmatesoft.svn.util.SVNLogType;

/**
 * SVNKit's log into the program's log; the data SVNKit sends and receives into the connection log, if any.
 */
final class SvnLogAdapter extends SVNDebugLogAdapter {

    @NotNull
    private final Logger2 log;
    @Nullable
    private volatile PrintStream connectionLog;

    SvnLogAdapter(@NotNull AppBootstrap owner, @NotNull Logger2 log) {
        this.log = log;
    }

    void setConnectionLog(@Nullable PrintStream connectionLog) {
        this.connectionLog = connectionLog;
    }

    @Override
    public void log(SVNLogType logType, Throwable th, Level logLevel) {
        log.log(toLevel(logLevel), logType.getName() + ": " + th.getMessage(), th);
    }

    @Override
    public void log(SVNLogType logType, String message, Level logLevel) {
        log.log(toLevel(logLevel), logType.getName() + ": " + message);
    }

    @Override
    public void log(SVNLogType logType, String message, byte[] data) {
        PrintStream stream = connectionLog;
        if (stream != null) {
            stream.println(logType.getName() + ": " + message);
            stream.println(new String(data, StandardCharsets.UTF_8));
            stream.flush();
        } else if (log.isTraceEnabled()) {
            log.trace(logType.getName() + ": " + message + " (" + data.length + " bytes)");
        }
    }

    @NotNull
    private static LogLevels toLevel(@NotNull Level level) {
        int value = level.intValue();
        if (value >= Level.SEVERE.intValue()) {
            return LogLevels.ERROR;
        }
        if (value >= Level.WARNING.intValue()) {
            return LogLevels.WARN;
        }
        if (value >= Level.INFO.intValue()) {
            return LogLevels.INFO;
        }
        return value >= Level.FINE.intValue() ? LogLevels.DEBUG : LogLevels.TRACE;
    }
}
