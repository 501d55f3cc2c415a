package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One entry of a control file: a path of the installation, its kind and the checksum of its content.
 */
public final class ControlFileEntry {
    /** FILE/EXECUTABLE/ARCHIVE entries come from a file of the update repository, ARCHIVE_* ones from inside an ARCHIVE. */
    public enum Type {
        FILE, EXECUTABLE, ARCHIVE, ARCHIVE_FILE, ARCHIVE_EXECUTABLE, ARCHIVE_LINK
    }

    @NotNull
    private final Type type;
    @NotNull
    private final String checksum;
    @NotNull
    private final FilePath path;

    ControlFileEntry(@NotNull Type type, @NotNull String checksum, @NotNull FilePath path) {
        this.type = type;
        this.checksum = checksum;
        this.path = path;
    }

    @NotNull
    public Type getType() {
        return type;
    }

    @NotNull
    public String getChecksum() {
        return checksum;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }

    /** @return the name of the entry's file in the update repository (&lt;name&gt;.&lt;checksum&gt;), null for content of an archive */
    @Nullable
    public String getFileName() {
        if (type != Type.FILE && type != Type.EXECUTABLE && type != Type.ARCHIVE) {
            return null;
        }
        return path.getName() + '.' + checksum;
    }
}
