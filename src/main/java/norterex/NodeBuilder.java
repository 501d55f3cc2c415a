package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the nodes of one {@link BlameRoot}, newest commit first: each node holds the file's lines at its commit. A
 * line the next older commit has unchanged is the same {@link BlameLine} there; the lines a commit changed or added
 * are that commit's (a merge's are left to the merged branches) and are linked to the lines they replaced, for the
 * line history. Binary revisions have no lines.
 */
final class NodeBuilder {

    @NotNull
    private final BlameHistory structure;
    @NotNull
    private final Repository repository;
    @NotNull
    private final RepoSettings settings;
    /** The node built last: the oldest so far. */
    @Nullable
    private BlameRevision last;
    private RevCommit lastCommit;
    private RawText lastText;
    private boolean text;

    NodeBuilder(@NotNull BlameHistory structure, @NotNull Repository repository, @NotNull RepoSettings settings) {
        this.structure = structure;
        this.repository = repository;
        this.settings = settings;
    }

    /** The node of the commit, older than the ones built before, with the file at the path. */
    @NotNull
    BlameRevision nodeFor(@NotNull RevCommit commit, @NotNull FilePath path) throws IOException {
        RawText content = readText(repository, commit, path);
        text |= content != null;
        if (content == null) {
            content = RawText.EMPTY_TEXT;
        }
        BlameRevision node = new BlameRevision(commit);
        LineList lines = structure.getLines(node, path);
        node.setLines(lines);
        if (last == null) {
            for (int i = 0; i < content.size(); i++) {
                lines.add(new BlameLine(lineAt(content, i), i, null));
            }
        } else {
            LineList newer = structure.getLines(last);
            boolean merge = lastCommit.getParentCount() > 1;
            EditList edits = settings.getDiffAlgorithm().diff(RawTextComparator.DEFAULT, content, lastText);
            int b = 0;
            for (Edit edit : edits) {
                while (lines.size() < edit.getBeginA()) {
                    lines.add(newer.get(b++));
                }
                for (int a = edit.getBeginA(); a < edit.getEndA(); a++) {
                    lines.add(new BlameLine(lineAt(content, a), a, null));
                }
                for (b = edit.getBeginB(); b < edit.getEndB() && !merge; b++) {
                    newer.get(b).setNode(last);
                }
                b = edit.getEndB();
            }
            while (lines.size() < content.size()) {
                lines.add(newer.get(b++));
            }
            if (!merge) {
                link(edits, lines, newer);
            }
        }
        last = node;
        lastCommit = commit;
        lastText = content;
        return node;
    }

    /** All revisions built are binary. */
    boolean isBinary() {
        return last != null && !text;
    }

    /**
     * Ends the root; where it reached the file's creation (not connected to another root), the lines still without
     * a commit are the oldest commit's, unless that is a merge (its merged branches bring them).
     */
    void finish(boolean unconnected) {
        if (!unconnected || last == null || lastCommit.getParentCount() > 1) {
            return;
        }
        LineList lines = structure.getLines(last);
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getNode() == null) {
                lines.get(i).setNode(last);
            }
        }
    }

    /** Links each change's new lines to the old ones, as the Mercurial blame does. */
    private static void link(@NotNull EditList edits, @NotNull LineList older, @NotNull LineList newer) {
        for (Edit edit : edits) {
            List<BlameLine> removed = range(older, edit.getBeginA(), edit.getEndA());
            List<BlameLine> added = range(newer, edit.getBeginB(), edit.getEndB());
            if (removed.isEmpty() && older.size() > 0) {
                BlameAnnotator.linkLines(Collections.singletonList(older.get(Math.min(edit.getBeginA(), older.size() - 1))), added, false, true);
            } else if (added.isEmpty() && newer.size() > 0) {
                BlameAnnotator.linkLines(removed, Collections.singletonList(newer.get(Math.min(edit.getBeginB(), newer.size() - 1))), true, false);
            } else if (!removed.isEmpty() && !added.isEmpty()) {
                BlameAnnotator.linkLines(removed, added, true, true);
            }
        }
    }

    @NotNull
    private static List<BlameLine> range(@NotNull LineList lines, int from, int to) {
        List<BlameLine> result = new ArrayList<>();
        for (int i = from; i < to; i++) {
            result.add(lines.get(i));
        }
        return result;
    }

    @NotNull
    private static String lineAt(@NotNull RawText content, int index) {
        String line = content.getString(index);
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    /** The file at the path in the commit as text; null if it is missing, no file or binary. */
    @Nullable
    static RawText readText(@NotNull Repository repository, @NotNull RevCommit commit, @NotNull FilePath path) throws IOException {
        try (TreeWalk walk = TreeWalk.forPath(repository, path.getPath(), commit.getTree())) {
            if (walk == null || walk.getFileMode(0).getObjectType() != Constants.OBJ_BLOB) {
                return null;
            }
            byte[] bytes = repository.open(walk.getObjectId(0), Constants.OBJ_BLOB).getCachedBytes(Integer.MAX_VALUE);
            return RawText.isBinary(bytes) ? null : new RawText(bytes);
        }
    }
}
