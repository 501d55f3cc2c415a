package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * A properties file in the settings root (norterex.properties) whose entries become system properties.
 */
public final class PropertyFile {

    private final File file;
    private final Properties properties = new Properties();

    public PropertyFile(@NotNull AppPaths paths, @NotNull String name) {
        this.file = new File(paths.getSettingsRoot(), name);
    }

    /** Reads the file, if it exists; a file that can't be read is reported on stderr. */
    public void load() {
        properties.clear();
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("Could not read " + file + ": " + e.getMessage());
        }
    }

    /** Sets each loaded entry as system property (values given on the command line stay). */
    public void apply() {
        for (String key : properties.stringPropertyNames()) {
            if (System.getProperty(key) == null) {
                System.setProperty(key, properties.getProperty(key).trim());
            }
        }
    }
}
