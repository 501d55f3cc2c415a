package norterex;

public class MergeRevisionChange extends RevisionChange {
    private final boolean merge;
    private final int parentCount;

    public MergeRevisionChange(BookmarkName name, boolean merge, int parentCount) {
        super(name);
        this.merge = merge;
        this.parentCount = parentCount;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    public boolean isMerge() {
        return this.merge;
    }

    public int getParentCount() {
        return this.parentCount;
    }
}
