package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The changes of a Git repository's commits as patches in git diff's format (as GitHub shows them: renames detected),
 * whose lines GitHub's comment positions count.
 */
public final class PatchSource {

    @NotNull
    private final RepositoryContext context;

    PatchSource(@NotNull RepositoryContext context) {
        this.context = context;
    }

    /** The changes from {@code parent} (null: from nothing) to {@code commit}. */
    @NotNull
    public byte[] getPatch(@NotNull NodeId commit, @Nullable NodeId parent) throws IOException {
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        try (RevWalk walk = new RevWalk(context.getRepository()); DiffFormatter formatter = new DiffFormatter(patch)) {
            formatter.setRepository(context.getRepository());
            formatter.setDetectRenames(true);
            ObjectReader reader = walk.getObjectReader();
            formatter.format(parent != null ? tree(walk, reader, parent) : new EmptyTreeIterator(), tree(walk, reader, commit));
        }
        return patch.toByteArray();
    }

    @NotNull
    private static AbstractTreeIterator tree(@NotNull RevWalk walk, @NotNull ObjectReader reader, @NotNull NodeId id) throws IOException {
        RevCommit commit = walk.parseCommit(ObjectIds.toObjectId(id));
        return new CanonicalTreeParser(null, reader, commit.getTree());
    }
}
