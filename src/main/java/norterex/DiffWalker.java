package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Walks the files a Git commit changed against a parent (none: against nothing, all its files are added).
 */
final class DiffWalker {

    @NotNull
    private final RepositoryContext context;
    private final boolean detectRenames;
    private final boolean includeTrees;

    /**
     * @param detectRenames pair deleted and added files to renames
     * @param includeTrees visit changed directories too, not only files
     */
    DiffWalker(@NotNull RepositoryContext context, boolean detectRenames, boolean includeTrees) {
        this.context = context;
        this.detectRenames = detectRenames;
        this.includeTrees = includeTrees;
    }

    /**
     * @param parents the parent ({@link NodeId}) to compare with, or none
     * @throws RefreshException if the visitor is cancelled
     */
    void walk(@NotNull List parents, @NotNull RevCommit commit, @NotNull DiffVisitor visitor) throws RefreshException {
        // The tree walk compares exactly two trees, so at most one parent can be given.
        Assert.isTrue(parents.size() <= 1);
        Repository repository = context.getRepository();
        try (RevWalk revWalk = new RevWalk(repository); TreeWalk walk = new TreeWalk(repository)) {
            // With directories included, the walk stops at each directory and visits it after its
            // content; otherwise it recurses to files only.
            walk.setRecursive(!includeTrees);
            walk.setPostOrderTraversal(includeTrees);
            // ANY_DIFF skips entries that are equal in both trees.
            walk.setFilter(TreeFilter.ANY_DIFF);
            if (parents.isEmpty()) {
                // With no parent, the commit is compared with the empty tree, so every file comes
                // out as added.
                walk.addTree(new EmptyTreeIterator());
            }
            for (Object parent : parents) {
                walk.addTree(revWalk.parseCommit(ObjectIds.toObjectId((NodeId) parent)).getTree());
            }
            // Added last, so the commit's tree is the new side of each DiffEntry.
            walk.addTree(revWalk.parseCommit(commit).getTree());
            List<DiffEntry> entries = DiffEntry.scan(walk, includeTrees);
            if (detectRenames) {
                org.eclipse.jgit.diff.RenameDetector renames = new org.eclipse.jgit.diff.RenameDetector(repository);
                renames.addAll(entries);
                // Deletes and adds paired as renames replace the scan's list.
                entries = renames.compute();
            }
            for (DiffEntry entry : entries) {
                if (!visitor.visit(entry)) {
                    return;
                }
            }
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }
}
