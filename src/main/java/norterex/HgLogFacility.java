/*
 * Adapts the Mercurial library's LogFacility to a logger named norterex.hg.core. The reported
 * level is Debug when that logger has debug enabled and Info otherwise, and each message is routed
 * to the logger method matching its severity.
 */
package norterex;

import org.tmatesoft.hg.util.LogFacility;

public class HgLogFacility
implements LogFacility {
    private final Logger2 logger = LoggerFactory.getLogger("norterex.hg.core");

    public boolean isDebug() {
        return this.logger.isDebugEnabled();
    }

    public LogFacility.Severity getLevel() {
        return this.logger.isDebugEnabled() ? LogFacility.Severity.Debug : LogFacility.Severity.Info;
    }

    public void dump(Class cls, LogFacility.Severity severity, String format, Object ... args) {
        // Formats the message with String.format first; any severity outside Debug, Info, Warn and
        // Error is not logged.
        if (severity == LogFacility.Severity.Debug) {
            this.logger.debug(String.format(format, args));
        } else if (severity == LogFacility.Severity.Info) {
            this.logger.info(String.format(format, args));
        } else if (severity == LogFacility.Severity.Warn) {
            this.logger.warn(String.format(format, args));
        } else if (severity == LogFacility.Severity.Error) {
            this.logger.error(String.format(format, args));
        }
    }

    public void dump(Class cls, LogFacility.Severity severity, Throwable throwable, String message) {
        if (severity == LogFacility.Severity.Debug) {
            // Passes the throwable to the logger alongside the message, with no formatting applied
            // to the message.
            this.logger.debug(message, throwable);
        } else if (severity == LogFacility.Severity.Info) {
            this.logger.info(message, throwable);
        } else if (severity == LogFacility.Severity.Warn) {
            this.logger.warn(message, throwable);
        } else if (severity == LogFacility.Severity.Error) {
            this.logger.error(message, throwable);
        }
    }
}
