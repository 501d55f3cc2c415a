package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

/**
 * One end of a GitHub pull request (its {@code head} or {@code base}): the repository, the branch and the commit the
 * branch was on.
 */
public final class PullRequestEnd {

    @Nullable
    private final CommentModel repository;
    @NotNull
    private final Branch branch;
    @NotNull
    private final NodeId commit;
    @Nullable
    private final String url;

    private PullRequestEnd(@Nullable CommentModel repository, @NotNull Branch branch, @NotNull NodeId commit, @Nullable String url) {
        this.repository = repository;
        this.branch = branch;
        this.commit = commit;
        this.url = url;
    }

    /**
     * Reads GitHub's {label, ref, sha, repo}; a repository the local repository reaches is taken from {@code local}
     * (with its remote).
     */
    @NotNull
    static PullRequestEnd fromJson(@NotNull JSONObject json, @NotNull CommentSource local) throws IOException {
        String owner = (String) HostingApiClient.getPathValue(json, "repo/owner/login", String.class);
        String name = (String) HostingApiClient.getPathValue(json, "repo/name", String.class);
        CommentModel repository = null;
        if (owner != null && name != null) {
            repository = local.find(owner, name);
            if (repository == null) {
                repository = new CommentModel(owner, name, null);
            }
        }
        String ref = (String) HostingApiClient.getRequiredValue(json, "ref", String.class);
        String label = (String) HostingApiClient.getPathValue(json, "label", String.class);
        return new PullRequestEnd(repository, new Branch(ref, label != null ? label : ref),
                new NodeId((String) HostingApiClient.getRequiredValue(json, "sha", String.class)),
                (String) HostingApiClient.getPathValue(json, "repo/clone_url", String.class));
    }

    /**
     * The remote-tracking branch of the end's branch: on the remote of the local repository that reaches the end's
     * repository; null if none does.
     */
    @Nullable
    public static RefName findRemoteRef(@NotNull PullRequestEnd end, @NotNull RemoteRefs remotes) {
        String remote = end.repository != null ? end.repository.getRemoteName() : null;
        return remote != null && remotes.getRemote(new Remote(remote)) != null ? RefName.ofRemote(remote, end.branch.getName()) : null;
    }

    /** The repository; null when GitHub no longer knows it (a deleted fork). */
    @Nullable
    public CommentModel getRepository() {
        return repository;
    }

    @NotNull
    public Branch getBranch() {
        return branch;
    }

    /**
     * The clone URL of the end's repository ({@code https://github.com/owner/name.git}).
     *
     * @throws RepositoryException GitHub no longer knows the repository (a deleted fork)
     */
    @NotNull
    public EntryPath getUrl() {
        if (url == null) {
            throw new RepositoryException("The repository of '" + branch.getLabel() + "' is no longer on GitHub.");
        }
        return EntryPath.of(url);
    }

    /** The commit the branch was on when GitHub last updated the pull request. */
    @NotNull
    public NodeId getCommit() {
        return commit;
    }

    @Override
    public String toString() {
        return branch.getLabel();
    }

    /** The branch of an end: its name and GitHub's label {@code owner:name}. */
    public static final class Branch {

        @NotNull
        private final String name;
        @NotNull
        private final String label;

        Branch(@NotNull String name, @NotNull String label) {
            this.name = name;
            this.label = label;
        }

        @NotNull
        public String getName() {
            return name;
        }

        @NotNull
        public String getLabel() {
            return label;
        }
    }
}
