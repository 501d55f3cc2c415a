package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a log configuration (log4j properties) for {@link LoggerFactory#configure(Properties)}.
 */
final class LogConfigs {

    private LogConfigs() {
    }

    /**
     * A relative log file in it is taken relative to the configuration's directory.
     */
    @NotNull
    static Properties fromFile(@NotNull File file) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        properties.setProperty(LoggerFactory.CONFIG_DIR_KEY, file.getAbsoluteFile().getParent());
        return properties;
    }
}
