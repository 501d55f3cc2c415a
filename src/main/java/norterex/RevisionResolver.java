package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves where a Git blame starts: the commit (the given one, else HEAD) and what stands at the path in it.
 */
final class RevisionResolver {

    private RevisionResolver() {
    }

    /**
     * The commit and the kind of what the commit holds at the path (a file, a symbolic link, a directory; null for
     * nothing or a submodule); null if there is no such commit (HEAD of a repository without commits).
     */
    @Nullable
    static PullRequestNumber<NodeId, FileType> resolve(@NotNull RepositoryContext context, @NotNull FilePath path, @Nullable CommitRef start) {
        Repository repository = context.getRepository();
        try (RevWalk walk = new RevWalk(repository)) {
            ObjectId id = start != null ? ObjectIds.toObjectId(start.getCommit()) : repository.resolve(Constants.HEAD + "^{commit}");
            if (id == null) {
                return null;
            }
            RevCommit commit = walk.parseCommit(id);
            FileType kind = null;
            try (TreeWalk tree = TreeWalk.forPath(repository, path.getPath(), commit.getTree())) {
                if (tree != null) {
                    FileMode mode = tree.getFileMode(0);
                    if (mode == FileMode.TREE) {
                        kind = FileType.DIR;
                    } else if (mode == FileMode.SYMLINK) {
                        kind = FileType.SYMLINK;
                    } else if (mode.getObjectType() == Constants.OBJ_BLOB) {
                        kind = FileType.FILE;
                    }
                }
            }
            return new PullRequestNumber<>(ObjectIds.toNodeId(commit), kind);
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }
}
