package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A line version found by {@link BlameAnnotator} or {@link BlameComputer}: the same object stands in the line lists
 * of all revisions that kept it unchanged. Previous/next link it to the line it was changed from / into (or, for added
 * or removed lines, to a neighbour); merged: the change replaced as many lines as it added. The Git blame finds a
 * line's revision (its node) after the line: null until then.
 */
final class BlameLine implements AnnotatedLine {

    @Nullable
    private final String content;
    private final int lineIndex;
    private BlameRevision revision;
    private BlameRevision lastRevision;
    /** The merge the line came in with from a merged branch (Git). */
    private BlameRevision mergedBy;
    private BlameLine previous;
    private BlameLine next;
    private boolean merged;
    private boolean closed;

    BlameLine(@Nullable String content, int lineIndex, @Nullable BlameRevision revision) {
        this.content = content;
        this.lineIndex = lineIndex;
        this.revision = revision;
        this.lastRevision = revision;
    }

    /** The line's index in the list of the revision it was created for. */
    int getLineIndex() {
        return lineIndex;
    }

    @NotNull
    BlameRevision getRevision() {
        return revision;
    }

    void setRevision(@NotNull BlameRevision revision) {
        this.revision = revision;
    }

    void setLastRevision(@NotNull BlameRevision lastRevision) {
        this.lastRevision = lastRevision;
    }

    /** The revision that brought the line; null while the Git blame has not found it. */
    @Nullable
    BlameRevision getNode() {
        return revision;
    }

    void setNode(@Nullable BlameRevision node) {
        this.revision = node;
    }

    void setOrigin(@Nullable BlameRevision origin) {
        this.mergedBy = origin;
    }

    /** Both lines have the same (read) content. */
    static boolean isSameLine(@NotNull BlameLine first, @NotNull BlameLine second) {
        return first.content != null && first.content.equals(second.content);
    }

    BlameLine getPrevious() {
        return previous;
    }

    void setPrevious(BlameLine previous) {
        this.previous = previous;
    }

    BlameLine getNext() {
        return next;
    }

    void setNext(BlameLine next) {
        this.next = next;
    }

    void setMerged(boolean merged) {
        this.merged = merged;
    }

    /** The first version of this line: back over the changes that kept its place (merged links). */
    @NotNull
    BlameLine getOrigin() {
        BlameLine origin = this;
        while (origin.merged && origin.previous != null && origin.previous != this) {
            origin = origin.previous;
        }
        return origin;
    }

    void close() {
        closed = true;
    }

    boolean isClosed() {
        return closed;
    }

    @Override
    public boolean exists() {
        return content != null;
    }

    @NotNull
    @Override
    public CommitInfo getCommit() {
        return revision;
    }

    @NotNull
    @Override
    public CommitInfo getLastCommit() {
        return lastRevision;
    }

    @Nullable
    @Override
    public CommitInfo getOriginCommit() {
        BlameLine origin = getOrigin();
        return origin != this ? origin.revision : null;
    }

    @NotNull
    @Override
    public LineRevision toRevision(@NotNull String path) {
        return new LineRevision(revision, this, content != null ? content : "", path);
    }

    @Override
    public String toString() {
        return (revision != null ? String.valueOf(revision.getRevisionIndex()) : "?") + ":" + content;
    }
}
