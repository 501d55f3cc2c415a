package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pull request as the windows show it: its versions among the review records (the newest first, {@link #getTitleJob}
 * read from it), its reviews and how it stands against the repository's branches.
 */
public final class PullRequestSummary {

    @NotNull
    private final List<RepositoryKey> versions;
    @NotNull
    private final PullRequestData data;
    @NotNull
    private final List<RepositoryKey> comments;
    @Nullable
    private final NodeId branchHead;
    private final boolean missing;
    @Nullable
    private final String user;

    /**
     * @param branchHead where the source branch is now (null: there is none)
     * @param missing    whether the repository lacks the source head
     * @param user       the e-mail address of the repository's user
     */
    PullRequestSummary(@NotNull List<RepositoryKey> versions, @NotNull PullRequestData data, @NotNull List<RepositoryKey> comments,
                       @Nullable NodeId branchHead, boolean missing, @Nullable String user) {
        this.versions = versions;
        this.data = data;
        this.comments = comments;
        this.branchHead = branchHead;
        this.missing = missing;
        this.user = user;
    }

    /** The versions, the one shown first. */
    @NotNull
    public List<RepositoryKey> getRepositoryKeys() {
        return Collections.unmodifiableList(versions);
    }

    /** The version shown. */
    @NotNull
    public RepositoryKey getSourceKey() {
        return versions.get(0);
    }

    /** The record of the version shown. */
    @NotNull
    public PullRequestData getTitleJob() {
        return data;
    }

    /** The pull request's name: its source branch's. */
    @NotNull
    public RevisionKey getRecord() {
        return getSourceKey().getKey();
    }

    @NotNull
    public RefName getSource() {
        return RefName.branch(getRecord().getName());
    }

    @NotNull
    public RefName getTarget() {
        return data.getTarget();
    }

    @NotNull
    public RefName getTargetRecord() {
        return data.getTarget();
    }

    @NotNull
    public NodeId getTargetHead() {
        return data.getTargetHead();
    }

    @NotNull
    public Commit getCommit() {
        return Assert.notNull(data.getCommit());
    }

    /** The assignees. */
    @NotNull
    public Set<String> getReviewerNames() {
        return new LinkedHashSet<String>(data.getAssignees());
    }

    public boolean isClosed() {
        return data.isClosed();
    }

    /** Whether the repository lacks the commit the pull request proposes. */
    public boolean isMissing() {
        return missing;
    }

    /** Whether the source branch is on a commit the pull request does not propose (it moved on). */
    public boolean isOutdated() {
        return branchHead != null && !data.getHeads().contains(branchHead);
    }

    public boolean isAssignedToMe() {
        return user != null && data.getAssignees().contains(user);
    }

    /**
     * A review per assignee: the state of the assignee's last comment that gives one (its field {@code review}),
     * pending if none does.
     */
    @NotNull
    public List<Review> getReviews() {
        List<Review> reviews = new ArrayList<>();
        for (Object assignee : data.getAssignees()) {
            ReviewState state = null;
            String last = null;
            for (RepositoryKey comment : comments) {
                String author = comment.getKind().getValue("author");
                ReviewState given = ReviewState.of(comment.getKind().getValue("review"));
                String date = String.valueOf(comment.getKind().getValue("date"));
                // ISO-8601 instants in UTC sort as their texts do
                if (author != null && author.contains("<" + assignee + ">") && given != null && (last == null || date.compareTo(last) >= 0)) {
                    state = given;
                    last = date;
                }
            }
            reviews.add(new Review(state));
        }
        return reviews;
    }
}
