/*
 * An immutable snapshot of one working-copy path. It combines the path's computed status and
 * dirstate entry with its executable flag, timestamp and size. Every getter returns the stored
 * value as is.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class WorkingCopyEntry {
    private final FilePath name;
    private final FilePath repositoryPath;
    private final StatusRecord wtStatus;
    private final long timestamp;
    private final long size;
    private final DirstateEntry entry;
    private final boolean executable;

    /**
     * The parameter order differs from the field order: timestamp and size come last as two longs
     * in a row, so swapping them still compiles.
     */
    public WorkingCopyEntry(@NotNull FilePath name, @NotNull FilePath repositoryPath, StatusRecord wtStatus,
        DirstateEntry entry, boolean executable, long timestamp, long size)
    {
        this.name = name;
        this.repositoryPath = repositoryPath;
        this.wtStatus = wtStatus;
        this.entry = entry;
        this.executable = executable;
        this.timestamp = timestamp;
        this.size = size;
    }

    @Override
    public String toString() {
        // Requires a non-null wtStatus, since it calls getStatus on it.
        return name + "(repositoryPath=" + repositoryPath + ";wtStatus=" + wtStatus.getStatus() + ")";
    }

    public FilePath getName() {
        return name;
    }

    public FilePath getRepositoryPath() {
        return repositoryPath;
    }

    public StatusRecord getWtStatus() {
        return wtStatus;
    }

    public DirstateEntry getEntry() {
        return entry;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSize() {
        return size;
    }

    public boolean isExecutable() {
        return executable;
    }
}
