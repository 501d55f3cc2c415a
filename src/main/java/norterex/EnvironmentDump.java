package norterex;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes the program's environment to a log.
 */
public final class EnvironmentDump {

    private EnvironmentDump() {
    }

    public static void logSystemProperties(@NotNull Logger2 log, @NotNull LogLevels level) {
        log.log(level, "System properties:");
        for (Map.Entry<String, String> entry : toStrings(System.getProperties()).entrySet()) {
            log.log(level, "  " + entry.getKey() + "=" + entry.getValue());
        }
    }

    public static void logEnvironmentVariables(@NotNull Logger2 log, @NotNull LogLevels level) {
        for (Map.Entry<String, String> entry : new TreeMap<>(System.getenv()).entrySet()) {
            log.log(level, "  " + entry.getKey() + "=" + entry.getValue());
        }
    }

    public static void logClassPath(@Nullable ClassLoader loader, @NotNull Logger2 log, @NotNull LogLevels level) {
        log.log(level, "Class path:");
        if (loader instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) loader).getURLs()) {
                log.log(level, "  " + url);
            }
            return;
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            log.log(level, "  " + entry);
        }
    }

    private static Map<String, String> toStrings(java.util.Properties properties) {
        Map<String, String> result = new TreeMap<>();
        for (String name : properties.stringPropertyNames()) {
            result.put(name, properties.getProperty(name));
        }
        return result;
    }
}
