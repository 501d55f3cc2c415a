package norterex;

import java.util.Date;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit as the log, search and blame code read it: its id, parents, path, date, people and message.
 */
public interface CommitInfo {

    @NotNull
    NodeId getId();

    @NotNull
    NodeId getNodeId();

    /** The parents' ids ({@link NodeId}), first parent first. */
    @NotNull
    List getParents();

    @NotNull
    List getParentIds();

    /** The path the log followed to this commit (the root for the whole repository). */
    @NotNull
    FilePath getPath();

    @NotNull
    Date getDate();

    /**
     * Author and committer are kept apart because in Git they can differ, e.g. after a rebase or
     * cherry-pick.
     */
    @NotNull
    String getAuthorName();

    @NotNull
    String getAuthorEmail();

    @NotNull
    String getCommitterName();

    @NotNull
    String getCommitterEmail();

    @NotNull
    String getMessage();

    /** The Git commit the info was read from; null for a commit not read from Git. */
    @Nullable
    RevCommit getCommit();
}
