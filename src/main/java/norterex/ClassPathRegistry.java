package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Directories where native libraries are looked for (the jna.library.path system property).
 */
public final class ClassPathRegistry {

    private static final ClassPathRegistry INSTANCE = new ClassPathRegistry();

    private ClassPathRegistry() {
    }

    @NotNull
    public static ClassPathRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void addPath(@NotNull File directory) {
        String path = directory.getAbsolutePath();
        String current = System.getProperty("jna.library.path");
        if (current == null || current.isEmpty()) {
            System.setProperty("jna.library.path", path);
        } else if (!(File.pathSeparator + current + File.pathSeparator).contains(File.pathSeparator + path + File.pathSeparator)) {
            System.setProperty("jna.library.path", current + File.pathSeparator + path);
        }
    }
}
