package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Trace points written to the diagnostics log ("norterex.system"): each names its caller.
 * They are written at debug level, or at info level once {@link #enableDebug()} was called.
 */
public final class Diagnostics {

    private static volatile Logger2 log = LoggerFactory.getLogger("norterex.system");
    private static volatile boolean debug;

    private Diagnostics() {
    }

    public static void initialize() {
        debug = OsFlags.DEBUG;
    }

    public static void setLogger(@NotNull Logger2 logger) {
        log = logger;
    }

    public static void enableDebug() {
        debug = true;
    }

    public static void trace() {
        report("trace");
    }

    public static void check() {
        report("check");
    }

    public static void checkThread() {
        report("check on thread " + Thread.currentThread().getName());
    }

    public static void reportFallback() {
        report("fallback");
    }

    @NotNull
    public static File createTempFile(@NotNull String prefix, @NotNull String suffix, @Nullable File directory) throws IOException {
        File file = File.createTempFile(prefix, suffix, directory);
        file.deleteOnExit();
        return file;
    }

    private static void report(@NotNull String what) {
        LogLevels level = debug ? LogLevels.INFO : LogLevels.DEBUG;
        if (!log.isEnabled(level)) {
            return;
        }
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String caller = stack.length > 2 ? stack[2].toString() : "?";
        log.log(level, what + " at " + caller);
    }
}
