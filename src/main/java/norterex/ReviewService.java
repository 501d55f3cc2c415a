package norterex;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

/**
 * One GitHub repository's pull requests and comments through GitHub's v3 REST API ({@link GitHubApi}): reading them
 * page by page, adding, editing and removing comments, creating, merging and closing pull requests. A failed request
 * is a {@link RepositoryException} whose message is GitHub's (the first of its {@code errors}, else its
 * {@code message}).
 */
public final class ReviewService {

    @NotNull
    private final GitHubApi api;
    @NotNull
    private final CommentModel repository;
    @NotNull
    private final CommentSource local;

    /**
     * @param local the repositories the local repository reaches (the ends of pull requests among them get their
     *              remotes)
     */
    public ReviewService(@NotNull GitHubApi api, @NotNull CommentModel repository, @NotNull CommentSource local) {
        this.api = api;
        this.repository = repository;
        this.local = local;
    }

    /** The repository the service speaks to: what the comments it can change are grouped by. */
    @NotNull
    public CommentModel getCommentIds() {
        return repository;
    }

    /**
     * Reads the open pull requests (with {@code all} also the closed ones) into the list.
     *
     * @return false if there were more than pageLimit pages (the list holds the first ones)
     */
    public boolean readPullRequests(boolean all, int pageLimit, @NotNull List<PullRequest> into) {
        return readPages("pulls?state=" + (all ? "all" : "open"), pageLimit, item -> into.add(PullRequest.fromJson(item, local)));
    }

    /** The pull request of the number; null if the repository has none. */
    @Nullable
    public PullRequest getPullRequest(long number) {
        try {
            return PullRequest.fromJson((JSONObject) api.get(repository.getApiPath() + "pulls/" + number, JSONObject.class), local);
        } catch (HostingApiException e) {
            if (e.getStatusCode() == 404) {
                return null;
            }
            throw failure(e);
        } catch (IOException e) {
            throw failure(e);
        }
    }

    /**
     * Reads the repository's comments into the list: commit comments at their commits, and the review and
     * conversation comments of the pull requests that have a local commit (by number; the others' are left out, as
     * are review comments GitHub no longer places in the changes).
     *
     * @return false if a kind of comments had more than pageLimit pages
     */
    public boolean readComments(@NotNull Map<Long, NodeId> pullRequestCommits, int pageLimit, @NotNull List<Comment> into) {
        boolean complete = readPages("comments", pageLimit, item -> {
            NodeId commit = new NodeId((String) HostingApiClient.getRequiredValue(item, "commit_id", String.class));
            String path = (String) HostingApiClient.getPathValue(item, "path", String.class);
            Long position = (Long) HostingApiClient.getPathValue(item, "position", Long.class);
            Long line = (Long) HostingApiClient.getPathValue(item, "line", Long.class);
            if (path == null || (position == null && line == null)) {
                into.add(new FileComment(id(item), body(item), author(item), date(item), repository, commit));
            } else {
                into.add(new LineComment(id(item), "comments", body(item), author(item), date(item), repository, commit, FilePath.of(path),
                        (position != null ? position : line).intValue(), position == null));
            }
        });
        complete &= readPages("pulls/comments", pageLimit, item -> {
            NodeId commit = pullRequestCommits.get(numberOfUrl((String) HostingApiClient.getPathValue(item, "pull_request_url", String.class)));
            Long position = (Long) HostingApiClient.getPathValue(item, "position", Long.class);
            if (commit != null && position != null) {
                into.add(new LineComment(id(item), "pulls/comments", body(item), author(item), date(item), repository, commit,
                        FilePath.of((String) HostingApiClient.getRequiredValue(item, "path", String.class)), position.intValue(), false));
            }
        });
        complete &= readPages("issues/comments", pageLimit, item -> {
            NodeId commit = pullRequestCommits.get(numberOfUrl((String) HostingApiClient.getPathValue(item, "issue_url", String.class)));
            if (commit != null) {
                into.add(new ThreadComment(id(item), body(item), author(item), date(item), repository, commit));
            }
        });
        return complete;
    }

    /** Adds a comment to the pull request's conversation. */
    public void addComment(@NotNull PullRequest pullRequest, @NotNull String body) {
        post(repository.getApiPath() + "issues/" + pullRequest.getNumber() + "/comments", withBody(body));
    }

    /**
     * Adds a comment to a commit: to the commit as a whole, or with a path at a line of the commit's patch
     * (position) or at a line of the new file.
     */
    @SuppressWarnings("unchecked")
    public void addComment(@NotNull NodeId commit, @Nullable FilePath path, @Nullable Integer position, @Nullable Integer line, @NotNull String body) {
        JSONObject request = withBody(body);
        if (path != null) {
            request.put("path", path.getPath());
        }
        if (position != null) {
            request.put("position", position);
        }
        if (line != null) {
            request.put("line", line);
        }
        post(repository.getApiPath() + "commits/" + commit.getId() + "/comments", request);
    }

    /** Adds a review comment at a line (position) of the pull request's changes of the file, on its head commit. */
    @SuppressWarnings("unchecked")
    public void addPullRequestComment(@NotNull PullRequest pullRequest, @NotNull FilePath path, int position, @NotNull String body) {
        JSONObject request = withBody(body);
        request.put("commit_id", pullRequest.getHead().getCommit().getId());
        request.put("path", path.getPath());
        request.put("position", position);
        post(repository.getApiPath() + "pulls/" + pullRequest.getNumber() + "/comments", request);
    }

    /** Replaces the comment's text (GitHub takes POST where its documentation says PATCH). */
    public void editComment(@NotNull Comment comment, @NotNull String body) {
        post(comment.getApiPath(), withBody(body));
    }

    public void removeComment(@NotNull Comment comment) {
        try {
            api.delete(comment.getApiPath());
        } catch (IOException e) {
            throw failure(e);
        }
    }

    /**
     * Opens a pull request on the target repository.
     *
     * @param head the branch with the changes, {@code owner:branch} for one of another repository
     * @param base the target repository's branch to pull into
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public PullRequest createPullRequest(@NotNull CommentModel target, @NotNull String head, @NotNull String base, @NotNull String title,
                                         @NotNull String body) {
        JSONObject request = withBody(body);
        request.put("title", title);
        request.put("head", head);
        request.put("base", base);
        try {
            return PullRequest.fromJson(post(target.getApiPath() + "pulls", request), local);
        } catch (IOException e) {
            throw failure(e);
        }
    }

    /** The repository this one is a fork of (with the local remote that reaches it, if one does); null if it is none. */
    @Nullable
    public CommentModel getParent() {
        try {
            JSONObject json = (JSONObject) api.get(repository.getApiPath().substring(0, repository.getApiPath().length() - 1), JSONObject.class);
            String owner = (String) HostingApiClient.getPathValue(json, "parent/owner/login", String.class);
            String name = (String) HostingApiClient.getPathValue(json, "parent/name", String.class);
            if (owner == null || name == null) {
                return null;
            }
            CommentModel parent = local.find(owner, name);
            return parent != null ? parent : new CommentModel(owner, name, null);
        } catch (IOException e) {
            throw failure(e);
        }
    }

    /** Merges the pull request on the server with the message. */
    @SuppressWarnings("unchecked")
    public void mergePullRequest(@NotNull PullRequest pullRequest, @NotNull String commitMessage) {
        JSONObject request = new JSONObject();
        request.put("commit_message", commitMessage);
        try {
            JSONObject result = (JSONObject) api.put(repository.getApiPath() + "pulls/" + pullRequest.getNumber() + "/merge", JSONObject.class, request);
            if (!Boolean.TRUE.equals(result.get("merged"))) {
                throw new RepositoryException((String) HostingApiClient.getPathValue(result, "message", String.class));
            }
        } catch (IOException e) {
            throw failure(e);
        }
    }

    /** Approves the pull request: a review with the event APPROVE. */
    @SuppressWarnings("unchecked")
    public void approvePullRequest(@NotNull PullRequest pullRequest) {
        JSONObject request = new JSONObject();
        request.put("event", "APPROVE");
        post(repository.getApiPath() + "pulls/" + pullRequest.getNumber() + "/reviews", request);
    }

    /** Closes the pull request without merging it. */
    @SuppressWarnings("unchecked")
    public void closePullRequest(@NotNull PullRequest pullRequest) {
        JSONObject request = new JSONObject();
        request.put("state", "closed");
        post(repository.getApiPath() + "pulls/" + pullRequest.getNumber(), request);
    }

    @NotNull
    private JSONObject post(@NotNull String uri, @NotNull JSONObject request) {
        try {
            return (JSONObject) api.post(uri, JSONObject.class, request);
        } catch (IOException e) {
            throw failure(e);
        }
    }

    /** Reads the pages of the list; false if there were more than pageLimit. */
    private boolean readPages(@NotNull String uri, int pageLimit, @NotNull ItemReader reader) {
        try {
            api.getPaged(repository.getApiPath() + uri, new PagedJsonHandler() {
                @Override
                public int getPageLimit() {
                    return pageLimit;
                }

                @Override
                public void handleItem(JSONObject item) throws IOException {
                    reader.read(item);
                }
            });
            return true;
        } catch (PageLimitExceededException e) {
            return false;
        } catch (IOException e) {
            throw failure(e);
        }
    }

    @NotNull
    private RepositoryException failure(@NotNull IOException e) {
        return new RepositoryException(e.getMessage() != null ? e.getMessage() : e.toString(), "GitHub repository " + repository.getKey());
    }

    @NotNull
    @SuppressWarnings("unchecked")
    private static JSONObject withBody(@NotNull String body) {
        JSONObject request = new JSONObject();
        request.put("body", body);
        return request;
    }

    private static long id(@NotNull JSONObject item) {
        return ((Long) HostingApiClient.getRequiredValue(item, "id", Long.class)).longValue();
    }

    @NotNull
    private static String body(@NotNull JSONObject item) {
        String body = (String) HostingApiClient.getPathValue(item, "body", String.class);
        return body != null ? body : "";
    }

    @NotNull
    private static String author(@NotNull JSONObject item) {
        return (String) HostingApiClient.getRequiredValue(item, "user/login", String.class);
    }

    @NotNull
    private static Date date(@NotNull JSONObject item) throws IOException {
        return PullRequest.parseDate((String) HostingApiClient.getRequiredValue(item, "created_at", String.class));
    }

    /** The number at the end of a pull request's or issue's URL; null if there is none. */
    @Nullable
    private static Long numberOfUrl(@Nullable String url) {
        try {
            return url != null ? Long.valueOf(url.substring(url.lastIndexOf('/') + 1)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private interface ItemReader {
        void read(@NotNull JSONObject item) throws IOException;
    }
}
