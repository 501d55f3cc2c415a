package norterex;

/**
 * Levels of {@link Logger2}, lowest first.
 */
public enum LogLevels {
    TRACE, DEBUG, INFO, WARN, ERROR, OFF;

    public static final LogLevels DEFAULT = INFO;

    static LogLevels parse(String text, LogLevels fallback) {
        if (text == null) {
            return fallback;
        }
        String name = text.trim().toUpperCase(java.util.Locale.ROOT);
        if (name.equals("WARNING")) {
            return WARN;
        }
        if (name.equals("FATAL")) {
            return ERROR;
        }
        if (name.equals("ALL")) {
            return TRACE;
        }
        for (LogLevels level : values()) {
            if (level.name().equals(name)) {
                return level;
            }
        }
        return fallback;
    }
}
