package norterex;

import java.util.List;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the index walk of a status scan knows of a path: its HEAD and index entries, the index's stat data, and for
 * a directory the tracked entries directly in it.
 */
public interface StatusNode {

    @NotNull
    FilePath getPath();

    /** The other path of a case-only rename this path is part of (both map to one key); null if none. */
    @Nullable
    FilePath getOldPath();

    /** Further entries found under the same key (a case-only rename's other path); empty if none. */
    @NotNull
    List<StatusNode> getChildren();

    @Nullable
    ObjectId getHeadId();

    @Nullable
    FileMode getHeadMode();

    @Nullable
    ObjectId getIndexId();

    @Nullable
    FileMode getIndexMode();

    /** The working file's object id, where the walk hashed it; null otherwise. */
    @Nullable
    ObjectId getWorkTreeId();

    @Nullable
    FileMode getWorkTreeMode();

    /** The index stages present, as a mask (bit 1 for stage 0, bit 2 for the merge base, 4 ours, 8 theirs). */
    int getStage();

    @NotNull
    ChangeType getChangeType();

    /** Whether the index holds a version other than HEAD's (added or modified; a removal stages no version). */
    boolean isStaged();

    /** Whether the index entry is skip-worktree: outside a sparse checkout, not in the working tree. */
    boolean isDirty();

    boolean isAssumeValid();

    /** The digest of the index entry's state. */
    @NotNull
    EntryState getState();

    /** The size the index records for the working file. */
    int getIndexSize();

    /** The modification time the index records for the working file (ms). */
    long getCacheTime();

    /** The creation (ctime) the index records for the working file (ms). */
    long getCtime();

    /** Whether this is a directory holding tracked entries below it. */
    boolean isDirectoryChanged();

    /** The tracked files directly in this directory; null if none. */
    @Nullable
    List<FilePath> getTrackedFiles();

    /** The directories with tracked entries directly in this directory; null if none. */
    @Nullable
    List<FilePath> getTrackedDirectories();
}
