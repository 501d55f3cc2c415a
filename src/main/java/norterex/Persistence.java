package norterex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes settings files through a {@link Serializer}.
 */
public final class Persistence {

    private Persistence() {
    }

    @NotNull
    public static InputStream openInput(@NotNull File file) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(file));
    }

    /**
     * @return the settings object the input holds
     */
    @NotNull
    public static Persistable read(@NotNull InputStream in, @NotNull Serializer serializer, @NotNull Options options) throws PersistenceException, LoadException {
        try {
            return serializer.read(in);
        } finally {
            if (options.isCloseInput()) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // the content has been read
                }
            }
        }
    }

    /**
     * Prepares writing the object as a document with the given root element name.
     */
    @NotNull
    public static Document wrap(@NotNull Persistable object, @NotNull String rootName, @NotNull Serializer serializer) {
        return new Document(object, rootName, serializer);
    }

    /**
     * Writes the document to the file; the file is replaced only once it has been written completely.
     */
    public static void write(@NotNull Document document, @NotNull File file, @NotNull String encoding) throws PersistenceException, IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        Files.createDirectories(parent.toPath());
        File temp = File.createTempFile(file.getName(), ".tmp", parent);
        try {
            try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(temp.toPath()))) {
                document.serializer.write(document.object, document.rootName, out, encoding);
            }
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            Files.deleteIfExists(temp.toPath());
        }
    }

    /** An object to be written as a settings document. */
    public static final class Document {
        private final Persistable object;
        private final String rootName;
        private final Serializer serializer;

        private Document(@NotNull Persistable object, @NotNull String rootName, @NotNull Serializer serializer) {
            this.object = object;
            this.rootName = rootName;
            this.serializer = serializer;
        }
    }
}
