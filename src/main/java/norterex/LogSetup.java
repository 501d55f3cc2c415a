package norterex;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Routes java.util.logging (used by libraries) into the program's log.
 */
public final class LogSetup {

    private LogSetup() {
    }

    public static void initialize() {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        Handler bridge = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record == null) {
                    return;
                }
                String name = record.getLoggerName() != null ? record.getLoggerName() : "jul";
                String message = getFormatter() != null ? getFormatter().formatMessage(record) : record.getMessage();
                LoggerFactory.getLogger(name).log(toLevel(record.getLevel()), message, record.getThrown());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        bridge.setFormatter(new java.util.logging.SimpleFormatter());
        root.addHandler(bridge);
    }

    private static LogLevels toLevel(Level level) {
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
        if (value >= Level.FINE.intValue()) {
            return LogLevels.DEBUG;
        }
        return LogLevels.TRACE;
    }
}
