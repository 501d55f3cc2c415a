package norterex;

import java.io.IOException;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

/**
 * A GitHub pull request as the API gives it: number, title, body, author, state and its two ends, the source
 * ({@code head}) whose changes it brings into the target ({@code base}).
 */
public final class PullRequest {

    private final long number;
    @NotNull
    private final String title;
    @NotNull
    private final String body;
    @NotNull
    private final String author;
    @NotNull
    private final Date createdAt;
    private final boolean open;
    private final boolean merged;
    @NotNull
    private final PullRequestEnd head;
    @NotNull
    private final PullRequestEnd base;

    private PullRequest(long number, @NotNull String title, @NotNull String body, @NotNull String author, @NotNull Date createdAt,
                        boolean open, boolean merged, @NotNull PullRequestEnd head, @NotNull PullRequestEnd base) {
        this.number = number;
        this.title = title;
        this.body = body;
        this.author = author;
        this.createdAt = createdAt;
        this.open = open;
        this.merged = merged;
        this.head = head;
        this.base = base;
    }

    /** Reads a pull request of the API; its ends' repositories that the local repository reaches come from {@code local}. */
    @NotNull
    static PullRequest fromJson(@NotNull JSONObject json, @NotNull CommentSource local) throws IOException {
        String body = (String) HostingApiClient.getPathValue(json, "body", String.class);
        return new PullRequest(((Long) HostingApiClient.getRequiredValue(json, "number", Long.class)).longValue(),
                (String) HostingApiClient.getRequiredValue(json, "title", String.class), body != null ? body : "",
                (String) HostingApiClient.getRequiredValue(json, "user/login", String.class),
                parseDate((String) HostingApiClient.getRequiredValue(json, "created_at", String.class)),
                "open".equals(HostingApiClient.getRequiredValue(json, "state", String.class)),
                HostingApiClient.getPathValue(json, "merged_at", String.class) != null,
                PullRequestEnd.fromJson((JSONObject) HostingApiClient.getRequiredValue(json, "head", JSONObject.class), local),
                PullRequestEnd.fromJson((JSONObject) HostingApiClient.getRequiredValue(json, "base", JSONObject.class), local));
    }

    /** An ISO 8601 time as the API writes them ({@code 2016-01-31T12:00:00Z}). */
    @NotNull
    static Date parseDate(@NotNull String text) throws IOException {
        try {
            return Date.from(Instant.parse(text));
        } catch (DateTimeParseException e) {
            throw new IOException("Unexpected date '" + text + "'.", e);
        }
    }

    public long getNumber() {
        return number;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    /** The description (markdown); empty if there is none. */
    @NotNull
    public String getBody() {
        return body;
    }

    /** The login of the user who opened it. */
    @NotNull
    public String getAuthor() {
        return author;
    }

    @NotNull
    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isMerged() {
        return merged;
    }

    /** The end whose changes are pulled: GitHub's {@code head}. */
    @NotNull
    public PullRequestEnd getSource() {
        return head;
    }

    @NotNull
    public PullRequestEnd getHead() {
        return head;
    }

    /** The end whose changes are fetched: the source. */
    @NotNull
    public PullRequestEnd getRemote() {
        return head;
    }

    /** The end the pull request is anchored at in the local repository: the target. */
    @NotNull
    public PullRequestEnd getAnchor() {
        return base;
    }

    /** The end the changes go to: GitHub's {@code base}. */
    @NotNull
    public PullRequestEnd getTarget() {
        return base;
    }

    /** The message of a commit that merges it: its title. */
    @NotNull
    public String getCommitMessage() {
        return title;
    }

    /**
     * Whether the changes come to the local repository's side: false only when the source is a repository a remote of
     * the local repository reaches and the target is another one (the user's fork asking upstream).
     */
    public boolean isIncoming() {
        CommentModel source = head.getRepository();
        return source == null || source.getRemoteName() == null || source.equals(base.getRepository());
    }

    /**
     * The remote-tracking branch of the local repository the pull request belongs to: the target's branch for an
     * incoming one, else the source's; a local branch of that name if no remote reaches the repository.
     */
    @NotNull
    public RefName getRef() {
        PullRequestEnd end = isIncoming() ? base : head;
        String remote = end.getRepository() != null ? end.getRepository().getRemoteName() : null;
        return remote != null ? RefName.ofRemote(remote, end.getBranch().getName()) : RefName.branch(end.getBranch().getName());
    }

    @Override
    public String toString() {
        return "#" + number + " " + title;
    }
}
