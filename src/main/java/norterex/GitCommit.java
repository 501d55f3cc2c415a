package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.jetbrains.annotations.NotNull;

/**
 * A Git commit as a log walk hands it on: the commit, the path the walk followed to it, and the parents the walk
 * went on to (all of them, or those a file's log follows); a node of the log shows it. A commit read by its id
 * ({@link RepositoryContext#getCommit}) is one of the whole repository with all its parents.
 */
final class GitCommit implements CommitInfo, NodeContent {

    @NotNull
    private final RevCommit commit;
    @NotNull
    private final FilePath path;
    @NotNull
    private final List<NodeId> parents;

    GitCommit(@NotNull RevCommit commit, @NotNull FilePath path, @NotNull List<RevCommit> parents) {
        this.commit = commit;
        this.path = path;
        List<NodeId> ids = new ArrayList<>();
        for (RevCommit parent : parents) {
            ids.add(ObjectIds.toNodeId(parent));
        }
        this.parents = Collections.unmodifiableList(ids);
    }

    @NotNull
    @Override
    public NodeId getId() {
        return ObjectIds.toNodeId(commit);
    }

    @NotNull
    @Override
    public NodeId getNodeId() {
        return getId();
    }

    @NotNull
    @Override
    public NodeId getRevision() {
        return getId();
    }

    @NotNull
    @Override
    public List getParents() {
        return parents;
    }

    @NotNull
    @Override
    public List getParentIds() {
        return parents;
    }

    @NotNull
    @Override
    public FilePath getPath() {
        return path;
    }

    /** The commit time (the walk's order). */
    @NotNull
    @Override
    public Date getDate() {
        return new Date(commit.getCommitTime() * 1000L);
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
    public String getCommitterName() {
        PersonIdent committer = commit.getCommitterIdent();
        return committer.getName();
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

    @NotNull
    @Override
    public String getSummary() {
        return commit.getShortMessage();
    }

    @NotNull
    @Override
    public RevCommit getCommit() {
        return commit;
    }

    @Override
    public String toString() {
        return commit.name() + (path.isRoot() ? "" : ":" + path);
    }
}
