/*
 * Holds a file path, its index status and a staged flag, all fixed at construction. Unlike
 * FileStatusInfo, it has no old path, working-tree status, time or size.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class StatusEntry2 {
    private final FilePath path;
    private final StatusEntry indexStatus;
    private final boolean staged;

    public StatusEntry2(@NotNull FilePath path, @NotNull StatusEntry indexStatus, boolean staged) {
        super();
        this.path = path;
        this.indexStatus = indexStatus;
        this.staged = staged;
    }

    @Override
    public String toString() {
        return this.path + "(" + this.path + ") indexStatus = [" + this.indexStatus + "]";
    }

    @NotNull
    public FilePath getPath() {
        return this.path;
    }

    @NotNull
    public StatusEntry getIndexStatus() {
        return this.indexStatus;
    }

    public boolean isStaged() {
        return this.staged;
    }
}
