package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path as the index walk of {@link StatusScanner} found it in HEAD and in the index; directories get one for the
 * tracked entries in them.
 */
final class ScanEntry implements StatusNode {

    @NotNull
    private final FilePath path;
    private final byte[] rawPath;
    @Nullable
    private final ObjectId headId;
    @Nullable
    private final FileMode headMode;
    @Nullable
    private final ObjectId indexId;
    @Nullable
    private final FileMode indexMode;
    private int stageMask;
    private final boolean assumeValid;
    private final boolean skipWorkTree;
    private final boolean updateNeeded;
    private final long lastModified;
    private final long creationTime;
    private final int length;
    private final boolean smudged;
    @NotNull
    private EntryState state;
    @NotNull
    private ChangeType changeType = ChangeType.unchanged;
    @Nullable
    private ScanEntry next;
    private boolean directory;
    @Nullable
    private FilePath submodulePath;
    private boolean clean;
    @Nullable
    private List<FilePath> fileChildren;
    @Nullable
    private List<FilePath> dirChildren;
    @Nullable
    private List<FilePath> submoduleChildren;

    ScanEntry(@NotNull FilePath path, byte[] rawPath, @Nullable ObjectId headId, @Nullable FileMode headMode,
              @Nullable ObjectId indexId, @Nullable FileMode indexMode, int stageMask, boolean assumeValid,
              boolean skipWorkTree, boolean updateNeeded, long lastModified, long creationTime, int length,
              boolean smudged, @NotNull EntryState state) {
        this.path = path;
        this.rawPath = rawPath;
        this.headId = headId;
        this.headMode = headMode;
        this.indexId = indexId;
        this.indexMode = indexMode;
        this.stageMask = stageMask;
        this.assumeValid = assumeValid;
        this.skipWorkTree = skipWorkTree;
        this.updateNeeded = updateNeeded;
        this.lastModified = lastModified;
        this.creationTime = creationTime;
        this.length = length;
        this.smudged = smudged;
        this.state = state;
    }

    @NotNull
    @Override
    public FilePath getPath() {
        return path;
    }

    byte[] getRawPath() {
        return rawPath;
    }

    @Nullable
    @Override
    public FilePath getOldPath() {
        for (ScanEntry other = next; other != null; other = other.next) {
            if (!other.path.equals(path)) {
                return other.path;
            }
        }
        return null;
    }

    @NotNull
    @Override
    public List<StatusNode> getChildren() {
        List<StatusNode> result = new ArrayList<>();
        for (ScanEntry other = next; other != null; other = other.next) {
            result.add(other);
        }
        return result;
    }

    /** Chains a further entry found under this one's key. */
    void setNext(@NotNull ScanEntry entry) {
        ScanEntry last = this;
        while (last.next != null) {
            last = last.next;
        }
        last.next = entry;
    }

    @Nullable
    @Override
    public ObjectId getHeadId() {
        return headId;
    }

    @Nullable
    @Override
    public FileMode getHeadMode() {
        return headMode;
    }

    @Nullable
    @Override
    public ObjectId getIndexId() {
        return indexId;
    }

    @Nullable
    @Override
    public FileMode getIndexMode() {
        return indexMode;
    }

    /** The index walk hashes no working files: null. */
    @Nullable
    @Override
    public ObjectId getWorkTreeId() {
        return null;
    }

    /** The index walk reads no working-file modes: null. */
    @Nullable
    @Override
    public FileMode getWorkTreeMode() {
        return null;
    }

    @Override
    public int getStage() {
        return stageMask;
    }

    int getStageMask() {
        return stageMask;
    }

    void setStageMask(int stageMask) {
        this.stageMask = stageMask;
    }

    @NotNull
    @Override
    public ChangeType getChangeType() {
        return changeType;
    }

    void setChangeType(@NotNull ChangeType changeType) {
        this.changeType = changeType;
    }

    @Override
    public boolean isStaged() {
        return changeType == ChangeType.added || changeType == ChangeType.modified;
    }

    @Override
    public boolean isDirty() {
        return skipWorkTree;
    }

    @Override
    public boolean isAssumeValid() {
        return assumeValid;
    }

    @NotNull
    @Override
    public EntryState getState() {
        return state;
    }

    void setState(@NotNull EntryState state) {
        this.state = state;
    }

    @Override
    public int getIndexSize() {
        return length;
    }

    @Override
    public long getCacheTime() {
        return lastModified;
    }

    @Override
    public long getCtime() {
        return creationTime;
    }

    void markAsDirectory() {
        directory = true;
    }

    @Override
    public boolean isDirectoryChanged() {
        return directory;
    }

    void markAsSubmodule(@NotNull FilePath path) {
        submodulePath = path;
    }

    boolean isClean() {
        return clean;
    }

    void setClean(boolean clean) {
        this.clean = clean;
    }

    @Nullable
    @Override
    public List<FilePath> getTrackedFiles() {
        return fileChildren;
    }

    @Nullable
    List<FilePath> getFileChildren() {
        return fileChildren;
    }

    void setFileChildren(@Nullable List<FilePath> children) {
        fileChildren = children;
    }

    @Nullable
    @Override
    public List<FilePath> getTrackedDirectories() {
        return dirChildren;
    }

    @Nullable
    List<FilePath> getDirChildren() {
        return dirChildren;
    }

    void setDirChildren(@Nullable List<FilePath> children) {
        dirChildren = children;
    }

    @Nullable
    List<FilePath> getSubmoduleChildren() {
        return submoduleChildren;
    }

    void setSubmoduleChildren(@Nullable List<FilePath> children) {
        submoduleChildren = children;
    }

    @Override
    public String toString() {
        return path + " head=" + headId + " index=" + indexId + " stages=" + stageMask + " " + changeType
                + (directory ? " directory" : "") + (submodulePath != null ? " submodule" : "")
                + (updateNeeded ? " update-needed" : "") + (smudged ? " smudged" : "");
    }
}
