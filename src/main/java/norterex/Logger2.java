package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A named logger; writes through {@link LoggerFactory}.
 */
public final class Logger2 {

    private final String name;

    Logger2(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public boolean isEnabled(@NotNull LogLevels level) {
        return LoggerFactory.isEnabled(name, level);
    }

    public boolean isTraceEnabled() {
        return isEnabled(LogLevels.TRACE);
    }

    public boolean isDebugEnabled() {
        return isEnabled(LogLevels.DEBUG);
    }

    public boolean isInfoEnabled() {
        return isEnabled(LogLevels.INFO);
    }

    public void log(@NotNull LogLevels level, @Nullable String message, @Nullable Throwable cause) {
        if (isEnabled(level)) {
            LoggerFactory.write(name, level, message, cause);
        }
    }

    public void log(@NotNull LogLevels level, @Nullable String message) {
        log(level, message, null);
    }

    public void trace(@Nullable String message) {
        log(LogLevels.TRACE, message, null);
    }

    public void debug(@Nullable String message) {
        log(LogLevels.DEBUG, message, null);
    }

    public void debug(@Nullable String message, @Nullable Throwable cause) {
        log(LogLevels.DEBUG, message, cause);
    }

    public void d(@Nullable String message) {
        debug(message);
    }

    public void info(@Nullable String message) {
        log(LogLevels.INFO, message, null);
    }

    public void info(@Nullable String message, @Nullable Throwable cause) {
        log(LogLevels.INFO, message, cause);
    }

    public void infoWithCause(@Nullable String message, @Nullable Throwable cause) {
        info(message, cause);
    }

    public void warn(@Nullable String message) {
        log(LogLevels.WARN, message, null);
    }

    public void warn(@Nullable String message, @Nullable Throwable cause) {
        log(LogLevels.WARN, message, cause);
    }

    public void warning(@Nullable String message) {
        warn(message);
    }

    public void error(@Nullable String message) {
        log(LogLevels.ERROR, message, null);
    }

    public void error(@Nullable String message, @Nullable Throwable cause) {
        log(LogLevels.ERROR, message, cause);
    }

    public void error(@NotNull Throwable cause) {
        log(LogLevels.ERROR, cause.getMessage(), cause);
    }

    public void e(@Nullable String message) {
        error(message);
    }

    public void e(@Nullable String message, @Nullable Throwable cause) {
        error(message, cause);
    }
}
