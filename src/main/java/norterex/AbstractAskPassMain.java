package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * The base of the askpass mains (run by git or ssh in a process of their own): reads what the injector put into
 * the environment (or given as -D system properties).
 */
public abstract class AbstractAskPassMain {

    protected AbstractAskPassMain() {
    }

    @NotNull
    private static String read(@NotNull String name) throws IOException {
        String value = System.getProperty(name, System.getenv(name));
        if (value == null) {
            throw new IOException(name + " is not set");
        }
        return value;
    }

    @NotNull
    protected static String getRemoteId() throws IOException {
        return read("norterex.remoteId");
    }

    /** The command server's port. */
    protected static int getPort() throws IOException {
        return (int) readLongProperty("norterex.port");
    }

    @NotNull
    protected static File getCacheFile() throws IOException {
        return new File(read("norterex.cacheDir"));
    }

    protected static long readLongProperty(@NotNull String name) throws IOException {
        String value = read(name);
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new IOException(name + " is not a number: " + value, e);
        }
    }

    protected static void prepareDirectory(@NotNull File directory) throws IOException {
        Files.createDirectories(directory.toPath());
    }
}
