package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Mercurial changeset or Git commit in which a blamed file has a revision: the commit the blame window shows for
 * it. Equal by index (a changeset's index; a Git commit's commit time, which orders the revisions) and id.
 */
final class BlameRevision implements CommitInfo {

    private final int revisionIndex;
    @NotNull
    private final ChangesetInfo info;
    @NotNull
    private List<NodeId> parents = Collections.emptyList();
    @NotNull
    private FilePath path = FilePath.ROOT;
    @Nullable
    private RevCommit commit;
    @Nullable
    private LineList lines;

    BlameRevision(int revisionIndex, @NotNull ChangesetInfo info) {
        this.revisionIndex = revisionIndex;
        this.info = info;
    }

    /** A Git commit: by its commit time, with its author. */
    BlameRevision(@NotNull RevCommit commit) {
        this(commit.getCommitTime(), new ChangesetInfo(commit.getCommitTime(), ObjectIds.toNodeId(commit), commit.getAuthorIdent().getWhen(),
                commit.getFullMessage(), null, format(commit.getAuthorIdent())));
        this.commit = commit;
        List<NodeId> parentIds = new ArrayList<>();
        for (RevCommit parent : commit.getParents()) {
            parentIds.add(ObjectIds.toNodeId(parent));
        }
        this.parents = parentIds;
    }

    @NotNull
    private static String format(@NotNull PersonIdent person) {
        return person.getEmailAddress().isEmpty() ? person.getName() : person.getName() + " <" + person.getEmailAddress() + ">";
    }

    int getRevisionIndex() {
        return revisionIndex;
    }

    boolean isWorkingCopy() {
        return revisionIndex < 0;
    }

    void setParents(@NotNull List<NodeId> parents) {
        this.parents = parents;
    }

    void setPath(@NotNull FilePath path) {
        this.path = path;
    }

    /** The lines the Git blame built this revision with (in its line of descent). */
    @Nullable
    LineList getLines() {
        return lines;
    }

    void setLines(@NotNull LineList lines) {
        this.lines = lines;
    }

    @NotNull
    NodeId getRevision() {
        return info.getRevision();
    }

    @NotNull
    FilePath getFilePath() {
        return path;
    }

    @NotNull
    @Override
    public NodeId getId() {
        return info.getRevision();
    }

    @NotNull
    @Override
    public NodeId getNodeId() {
        return info.getRevision();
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

    @NotNull
    @Override
    public Date getDate() {
        return info.getDate();
    }

    @NotNull
    @Override
    public String getAuthorName() {
        String author = info.getAuthor();
        int mail = author.indexOf('<');
        return mail > 0 ? author.substring(0, mail).trim() : author;
    }

    @NotNull
    @Override
    public String getAuthorEmail() {
        String author = info.getAuthor();
        int start = author.indexOf('<');
        int end = author.indexOf('>', start + 1);
        return start >= 0 && end > start ? author.substring(start + 1, end) : "";
    }

    @NotNull
    @Override
    public String getCommitterName() {
        return getAuthorName();
    }

    @NotNull
    @Override
    public String getCommitterEmail() {
        return getAuthorEmail();
    }

    @NotNull
    @Override
    public String getMessage() {
        return info.getMessage();
    }

    @Nullable
    @Override
    public RevCommit getCommit() {
        return commit;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BlameRevision && ((BlameRevision) obj).revisionIndex == revisionIndex
                && ((BlameRevision) obj).info.getRevision().equals(info.getRevision());
    }

    @Override
    public int hashCode() {
        return revisionIndex;
    }

    @Override
    public String toString() {
        return revisionIndex + ":" + info.getRevision();
    }
}
