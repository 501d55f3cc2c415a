package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * A working-tree file as a status scan compares it with its index entry: its type and stat data.
 */
public interface WorkingFile {

    @Nullable
    FileType getType();

    @Nullable
    File getFile();

    long getLength();

    /** A symbolic link's target; null for others or if it can't be read. */
    @Nullable
    String getSymlinkTarget();

    /** The modification time (ms). */
    long getModifiedTime();

    /** The time of the last status change (ctime, ms); -1 if the file system does not tell. */
    long getCreationTime();

    boolean isExecutable();
}
