package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * The content of a file in the file system.
 */
final class LocalFileSource implements ContentSource {

    private final File file;

    private LocalFileSource(@NotNull File file) {
        this.file = file;
    }

    @NotNull
    static LocalFileSource of(@NotNull File file) {
        return new LocalFileSource(file);
    }

    @NotNull
    @Override
    public InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }
}
