package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the {@link Logger2}s and writes their lines: to stderr until {@link #configure(Properties)}
 * is given a log4j-style configuration (log4j.rootLogger=LEVEL, console, file;
 * log4j.appender.file.File=PATH with ${system.property} substitution; log4j.logger.NAME=LEVEL).
 */
public final class LoggerFactory {

    /** Property naming the directory against which a relative log file is resolved. */
    public static final String CONFIG_DIR_KEY = "log4j.configDir";

    private static final Map<String, Logger2> loggers = new ConcurrentHashMap<>();
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)}");

    private static volatile Map<String, LogLevels> levels = new HashMap<>();
    private static volatile LogLevels rootLevel = LogLevels.INFO;
    private static volatile boolean console = true;
    private static PrintStream file;

    private LoggerFactory() {
    }

    @NotNull
    public static Logger2 getLogger(@NotNull String name) {
        return loggers.computeIfAbsent(name, Logger2::new);
    }

    @NotNull
    public static Logger2 createLogger(@NotNull String name) {
        return getLogger(name);
    }

    @NotNull
    public static Logger2 create(@NotNull String name) {
        return getLogger(name);
    }

    @NotNull
    public static Logger2 get(@NotNull String name) {
        return getLogger(name);
    }

    public static synchronized void configure(@NotNull Properties config) {
        String[] root = config.getProperty("log4j.rootLogger", "INFO, console").split(",");
        rootLevel = LogLevels.parse(root[0], LogLevels.INFO);
        boolean useConsole = false;
        boolean useFile = false;
        for (int i = 1; i < root.length; i++) {
            String appender = root[i].trim();
            String type = config.getProperty("log4j.appender." + appender, "");
            if (type.endsWith("ConsoleAppender") || appender.equals("console")) {
                useConsole = true;
            } else if (!type.isEmpty() || appender.equals("file")) {
                useFile = openFile(config, appender);
            }
        }
        console = useConsole || !useFile;

        Map<String, LogLevels> newLevels = new HashMap<>();
        for (String key : config.stringPropertyNames()) {
            if (key.startsWith("log4j.logger.")) {
                String value = config.getProperty(key).split(",")[0];
                newLevels.put(key.substring("log4j.logger.".length()), LogLevels.parse(value, rootLevel));
            }
        }
        levels = newLevels;
    }

    private static boolean openFile(Properties config, String appender) {
        String path = config.getProperty("log4j.appender." + appender + ".File");
        if (path == null) {
            path = "log.txt";
        }
        File logFile = new File(substitute(path.trim()));
        if (!logFile.isAbsolute() && config.getProperty(CONFIG_DIR_KEY) != null) {
            logFile = new File(config.getProperty(CONFIG_DIR_KEY), logFile.getPath());
        }
        boolean append = Boolean.parseBoolean(config.getProperty("log4j.appender." + appender + ".Append", "true"));
        try {
            File parent = logFile.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            PrintStream stream = new PrintStream(new FileOutputStream(logFile, append), true, StandardCharsets.UTF_8);
            if (file != null) {
                file.close();
            }
            file = stream;
            return true;
        } catch (IOException e) {
            System.err.println("Could not open log file " + logFile + ": " + e.getMessage());
            return false;
        }
    }

    @NotNull
    private static String substitute(@NotNull String text) {
        Matcher matcher = VARIABLE.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String value = System.getProperty(matcher.group(1), "");
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    static boolean isEnabled(@NotNull String name, @NotNull LogLevels level) {
        Map<String, LogLevels> current = levels;
        String key = name;
        while (true) {
            LogLevels configured = current.get(key);
            if (configured != null) {
                return level.compareTo(configured) >= 0 && level != LogLevels.OFF;
            }
            int dot = key.lastIndexOf('.');
            if (dot < 0) {
                return level.compareTo(rootLevel) >= 0 && level != LogLevels.OFF;
            }
            key = key.substring(0, dot);
        }
    }

    static synchronized void write(@NotNull String name, @NotNull LogLevels level, @Nullable String message, @Nullable Throwable cause) {
        StringBuilder line = new StringBuilder();
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        line.append(" [").append(Thread.currentThread().getName()).append("] ");
        line.append(level.name()).append(' ').append(name).append(" - ").append(message);
        line.append(System.lineSeparator());
        if (cause != null) {
            StringWriter trace = new StringWriter();
            cause.printStackTrace(new PrintWriter(trace));
            line.append(trace);
        }
        String text = line.toString();
        if (file != null) {
            file.print(text);
            file.flush();
        }
        if (console || file == null) {
            System.err.print(text);
        }
    }
}
