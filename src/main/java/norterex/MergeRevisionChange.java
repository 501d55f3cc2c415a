/*
 * A RevisionChange that is always local and never remote. It carries a closed flag and an integer
 * revision alongside the inherited bookmark name.
 */
package norterex;

public class MergeRevisionChange extends RevisionChange {
    private final boolean closed;
    private final int revision;

    public MergeRevisionChange(BookmarkName name, boolean closed, int revision) {
        super(name);
        this.closed = closed;
        this.revision = revision;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public int getRevision() {
        return this.revision;
    }
}
