package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git commit read by JGit as a {@link CommitInfo}: the commit of the whole repository (its path is the root), dated
 * by its author.
 */
final class GitCommitInfo implements CommitInfo {

    @NotNull
    private final RevCommit commit;

    GitCommitInfo(@NotNull RevCommit commit) {
        this.commit = commit;
    }

    @NotNull
    @Override
    public NodeId getId() {
        return ObjectIds.toNodeId(commit);
    }

    @NotNull
    public PersonIdent getAuthor() {
        return commit.getAuthorIdent();
    }

    @NotNull
    public PersonIdent getCommitter() {
        return commit.getCommitterIdent();
    }

    /** The commit's tree: its files. */
    @NotNull
    public RevTree getTree() {
        return commit.getTree();
    }

    @NotNull
    @Override
    public NodeId getNodeId() {
        return getId();
    }

    @NotNull
    @Override
    public List getParents() {
        List<NodeId> parents = new ArrayList<>();
        for (RevCommit parent : commit.getParents()) {
            parents.add(ObjectIds.toNodeId(parent));
        }
        return parents;
    }

    @NotNull
    @Override
    public List getParentIds() {
        return getParents();
    }

    @NotNull
    @Override
    public FilePath getPath() {
        return FilePath.ROOT;
    }

    @NotNull
    @Override
    public Date getDate() {
        return commit.getAuthorIdent().getWhen();
    }

    @NotNull
    @Override
    public String getAuthorName() {
        return commit.getAuthorIdent().getName();
    }

    @NotNull
    @Override
    public String getAuthorEmail() {
        return commit.getAuthorIdent().getEmailAddress();
    }

    @NotNull
    @Override
    public String getCommitterName() {
        return commit.getCommitterIdent().getName();
    }

    @NotNull
    @Override
    public String getCommitterEmail() {
        return commit.getCommitterIdent().getEmailAddress();
    }

    @NotNull
    @Override
    public String getMessage() {
        return commit.getFullMessage();
    }

    @Nullable
    @Override
    public RevCommit getCommit() {
        return commit;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GitCommitInfo && ((GitCommitInfo) obj).commit.equals(commit);
    }

    @Override
    public int hashCode() {
        return commit.hashCode();
    }
}
