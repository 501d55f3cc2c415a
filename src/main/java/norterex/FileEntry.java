package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of a working-tree directory as a status scan lists it: its repository-relative path, what it is and its
 * stat data, read once.
 */
public class FileEntry implements WorkingFile {

    @Nullable
    private final File file;
    @NotNull
    private final FilePath path;
    @Nullable
    private final FileType kind;
    private final boolean exists;
    private final boolean executable;
    private final long creationTime;
    private final long lastModified;
    private final long size;
    @Nullable
    private final String linkTarget;

    protected FileEntry(@Nullable File file, @NotNull FilePath path, @Nullable FileType kind, boolean exists, boolean executable,
                        long creationTime, long lastModified, long size, @Nullable String linkTarget) {
        this.file = file;
        this.path = path;
        this.kind = kind;
        this.exists = exists;
        this.executable = executable;
        this.creationTime = creationTime;
        this.lastModified = lastModified;
        this.size = size;
        this.linkTarget = linkTarget;
    }

    /**
     * Reads what stands at {@code file} (symbolic links not followed), the working-tree entry {@code path}.
     *
     * @param config where file system work may run; the reading runs in the caller's thread
     */
    @NotNull
    public static FileEntry create(@NotNull File file, @NotNull FilePath path, @Nullable ExecutorConfig config) {
        Path nioPath = file.toPath();
        try {
            BasicFileAttributes attributes = Files.readAttributes(nioPath, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            FileType kind = attributes.isSymbolicLink() ? FileType.SYMLINK : attributes.isDirectory() ? FileType.DIR : FileType.FILE;
            String target = kind == FileType.SYMLINK ? Files.readSymbolicLink(nioPath).toString().replace(File.separatorChar, '/') : null;
            return new FileEntry(file, path, kind, true, kind == FileType.FILE && Files.isExecutable(nioPath),
                    readCtime(nioPath), attributes.lastModifiedTime().toMillis(), attributes.size(), target);
        } catch (IOException | UnsupportedOperationException e) {
            return new FileEntry(file, path, null, false, false, -1L, 0L, 0L, null);
        }
    }

    private static long readCtime(@NotNull Path path) {
        try {
            return ((FileTime) Files.getAttribute(path, "unix:ctime", LinkOption.NOFOLLOW_LINKS)).toMillis();
        } catch (IOException | UnsupportedOperationException | IllegalArgumentException e) {
            return -1L;
        }
    }

    @Nullable
    @Override
    public File getFile() {
        return file;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }

    @Nullable
    public FileType getKind() {
        return kind;
    }

    public boolean exists() {
        return exists;
    }

    public boolean canExecute() {
        return executable;
    }

    @Override
    public long getCreationTime() {
        return creationTime;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getSize() {
        return size;
    }

    @Nullable
    public String getLinkTarget() {
        return linkTarget;
    }

    @Nullable
    @Override
    public FileType getType() {
        return kind;
    }

    @Override
    public long getLength() {
        return size;
    }

    @Nullable
    @Override
    public String getSymlinkTarget() {
        return linkTarget;
    }

    @Override
    public long getModifiedTime() {
        return lastModified;
    }

    @Override
    public boolean isExecutable() {
        return executable;
    }
}
