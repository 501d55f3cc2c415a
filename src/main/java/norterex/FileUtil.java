package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File and stream helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    // ---- copying ----

    /** Copies the file's content to target (into it, if target is a directory). */
    public static void copy(@NotNull File source, @NotNull File target) throws IOException {
        File destination = target.isDirectory() ? new File(target, source.getName()) : target;
        File parent = destination.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

    public static void copyFile(@NotNull File source, @NotNull File target) throws IOException {
        copy(source, target);
    }

    /** @return the number of bytes copied */
    public static long copy(@NotNull InputStream in, @NotNull OutputStream out) throws IOException {
        return in.transferTo(out);
    }

    public static long copyStream(@NotNull InputStream in, @NotNull OutputStream out) throws IOException {
        return copy(in, out);
    }

    /**
     * Writes the buffer's remaining bytes to out, through the given transfer array.
     *
     * @return the number of bytes written
     */
    public static int copy(@NotNull ByteBuffer source, @NotNull OutputStream out, @NotNull byte[] transfer) {
        int written = 0;
        try {
            while (source.hasRemaining()) {
                int count = Math.min(transfer.length, source.remaining());
                source.get(transfer, 0, count);
                out.write(transfer, 0, count);
                written += count;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return written;
    }

    /**
     * Copies a text resource to a file, line by line through the filter.
     */
    public static void copyResource(@NotNull URL resource, @NotNull File target, @NotNull String sourceEncoding,
                                    @NotNull String targetEncoding, @NotNull CopyOptions options, @NotNull ConfigFilter filter) {
        try {
            createDirectories(target.getAbsoluteFile().getParentFile());
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.openStream(), sourceEncoding));
                 Writer writer = new OutputStreamWriter(new FileOutputStream(target), targetEncoding)) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    writer.write(String.valueOf(filter.apply(line)));
                    writer.write(System.lineSeparator());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("could not copy " + resource + " to " + target, e);
        }
    }

    // ---- reading ----

    @NotNull
    public static byte[] readFully(@NotNull InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toByteArray();
    }

    @NotNull
    public static byte[] readAllBytes(@NotNull InputStream in) throws IOException {
        return readFully(in);
    }

    // ---- directories ----

    /** Creates the directory and its parents; fails if that is not possible. */
    public static void createDirectories(@NotNull File directory) {
        if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) {
            throw new UncheckedIOException(new IOException("Could not create directory " + directory));
        }
    }

    public static void createDirectory(@NotNull File directory) {
        createDirectories(directory);
    }

    public static void mkdirs(@NotNull File directory) throws IOException {
        Files.createDirectories(directory.toPath());
    }

    public static void ensureDirectory(@NotNull File directory) throws IOException {
        mkdirs(directory);
    }

    // ---- listing ----

    /** @return the directory's entries, sorted by name; empty if it is no directory */
    @NotNull
    public static List<File> listFiles(@NotNull File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }

    @NotNull
    public static List<File> listChildren(@NotNull File directory) {
        return listFiles(directory);
    }

    /** @return the files below the directory (not the directories), down to maxDepth levels */
    @NotNull
    public static List<File> listRecursive(@NotNull File directory, int maxDepth) {
        List<File> result = new ArrayList<>();
        collect(directory, maxDepth, false, result);
        return result;
    }

    /** @return all entries below the directory, directories included */
    @NotNull
    public static List<File> listRecursively(@NotNull File directory, int maxDepth) {
        List<File> result = new ArrayList<>();
        collect(directory, maxDepth, true, result);
        return result;
    }

    /** @return all entries below the directory, the directories too if includeDirectories */
    @NotNull
    public static List<File> listTree(@NotNull File directory, boolean includeDirectories) {
        List<File> result = new ArrayList<>();
        collect(directory, Integer.MAX_VALUE, includeDirectories, result);
        return result;
    }

    private static void collect(File directory, int depth, boolean includeDirectories, List<File> result) {
        if (depth <= 0) {
            return;
        }
        for (File file : listFiles(directory)) {
            if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
                if (includeDirectories) {
                    result.add(file);
                }
                collect(file, depth - 1, includeDirectories, result);
            } else {
                result.add(file);
            }
        }
    }

    // ---- deleting and moving ----

    /** Deletes the file, or the directory with its content. */
    public static void delete(@NotNull File file) throws IOException {
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            for (File child : listFiles(file)) {
                delete(child);
            }
        }
        if (!file.delete() && (file.exists() || Files.isSymbolicLink(file.toPath()))) {
            throw new IOException("Could not delete " + file);
        }
    }

    public static void deleteFile(@NotNull File file) throws IOException {
        delete(file);
    }

    public static void deleteTree(@NotNull File directory) throws IOException {
        delete(directory);
    }

    /**
     * Renames source to target, retrying (10 ms apart) up to the given number of times while
     * the file is held by others.
     */
    public static boolean moveFile(@NotNull File source, @NotNull File target, int attempts) {
        for (int attempt = 0; attempt < Math.max(1, attempts); attempt++) {
            if (source.renameTo(target)) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    public static void logCommand(@NotNull ProcessBuilder builder, @NotNull Logger2 log) {
        log.info("Launching: " + String.join(" ", builder.command()) + (builder.directory() != null ? " (in " + builder.directory() + ")" : ""));
    }
}
