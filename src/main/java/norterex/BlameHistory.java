package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What {@link BlameAnnotator} (Mercurial) or {@link BlameComputer} (Git) finds for one line of descent of a file:
 * per revision (oldest first) the file's path and its lines. Closing it gives each line the last revision that has it.
 */
final class BlameHistory {

    private final List<BlameRevision> revisions = new ArrayList<>();
    private final Map<BlameRevision, LineList> lines = new HashMap<>();
    private final Map<BlameRevision, FilePath> paths = new HashMap<>();
    private final boolean reversed;
    private boolean complete;

    BlameHistory() {
        this(false);
    }

    /** @param reversed whether logs list the revisions newest first */
    BlameHistory(boolean reversed) {
        this.reversed = reversed;
    }

    /** The lines of the revision, a new empty list the first time (the file then has the given path). */
    @NotNull
    LineList getLines(@NotNull BlameRevision revision, @NotNull FilePath path) {
        LineList result = lines.get(revision);
        if (result == null) {
            result = new LineList(revision);
            lines.put(revision, result);
            paths.put(revision, path);
            revision.setPath(path);
            int at = 0;
            while (at < revisions.size() && revisions.get(at).getRevisionIndex() < revision.getRevisionIndex()) {
                at++;
            }
            revisions.add(at, revision);
        }
        return result;
    }

    @Nullable
    LineList getLines(@NotNull BlameRevision revision) {
        return lines.get(revision);
    }

    @Nullable
    FilePath getFilePath(@NotNull BlameRevision revision) {
        return paths.get(revision);
    }

    /** The revisions, oldest first. */
    @NotNull
    List getRevisions() {
        return revisions;
    }

    @NotNull
    List<BlameRevision> getNodes() {
        return revisions;
    }

    boolean hasNodes() {
        return !revisions.isEmpty();
    }

    boolean isReversed() {
        return reversed;
    }

    /** Takes in a revision of another line of descent (a merged branch), with the lines it was built with. */
    void include(@NotNull BlameRevision revision) {
        LineList list = revision.getLines();
        if (list == null) {
            throw new IllegalKindException(revision + " has no lines.");
        }
        getLines(revision, revision.getPath()).addAll(list);
    }

    boolean isComplete() {
        return complete;
    }

    void close() {
        for (BlameRevision revision : revisions) {
            LineList list = lines.get(revision);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setLastRevision(revision);
            }
        }
        complete = true;
    }

    @Override
    public String toString() {
        return revisions.size() + " revisions" + (complete ? "" : ", open");
    }
}
