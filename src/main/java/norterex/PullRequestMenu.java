package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The GitHub entries of a Git log's commit menu, when the repository's remotes reach GitHub: Fetch Pull Request,
 * Merge Pull Request... and Drop Local Data on the pull request whose local ref ({@code refs/pulls/<number>}) or head
 * is the selected commit (its open pull requests are read from GitHub when an entry is chosen), and Create Pull
 * Request... on the local branch at the selected commit. They run the pull request actions on the window's queue of
 * Git jobs; the window reloads after each job.
 */
final class PullRequestMenu {

    @NotNull
    private final File workTree;
    @NotNull
    private final ActionContext actionContext;
    @NotNull
    private final GitProjectServices services;
    @NotNull
    private final JobContext jobContext;

    PullRequestMenu(@NotNull File workTree, @NotNull ProgressListener window, @NotNull OutputHandler output, @NotNull Runnable reload) {
        this.workTree = workTree;
        actionContext = new TreeActionContext(new RepoHandle(workTree));
        services = new GitProjectServices(window);
        jobContext = new JobContext("GitHub", output, new TaskRunner(workTree, window, output, reload), window);
    }

    /**
     * Adds the entries to the menu; when it shows they are enabled as they apply to the selected commit (none
     * selected: null) if the repository's remotes reach GitHub.
     */
    void attach(@NotNull Menu menu, @NotNull Supplier<NodeId> selection) {
        new MenuItem(menu, SWT.SEPARATOR);
        // One-element arrays, because lambdas capture only effectively final locals: the Show
        // listener stores what it found here, and the item actions built before it read the latest
        // values.
        NodeId[] commit = new NodeId[1];
        RefName[] pullRequestRef = new RefName[1];
        RefName[] branch = new RefName[1];
        // The order of these items must match the enabled array built in the Show listener.
        List<MenuItem> items = List.of(
                add(menu, "&Fetch Pull Request", () -> lookUp(commit[0], true)),
                add(menu, "&Merge Pull Request...", () -> lookUp(commit[0], false)),
                add(menu, "&Drop Local Data", () -> Operations.execute(new DropLocalDataAction(() -> new RefEntry(pullRequestRef[0]), actionContext, jobContext))),
                add(menu, "&Create Pull Request...", () -> jobContext.getRunner().submit(new ForkWizard(actionContext,
                        new ForkWizard.Services(jobContext, SetConsumer.NONE, services), new SessionContext(services), branch[0]),
                        new JobTitle(PullRequestLabels.getCreateLabel()))));
        // Recomputed each time the menu shows, since the selected commit can change between
        // showings.
        menu.addListener(SWT.Show, event -> {
            commit[0] = selection.get();
            // Cleared first, so a ref found for an earlier selection never carries over to this
            // one.
            pullRequestRef[0] = null;
            branch[0] = null;
            boolean gitHub = GitHubSupport.isGitHubRepository(actionContext, services);
            // With no commit selected or no GitHub remote, no refs are read, so Drop Local Data
            // and Create Pull Request stay disabled.
            for (RefName ref : commit[0] != null && gitHub ? refsAt(commit[0]) : List.<RefName>of()) {
                // The first pull-request ref and the first local branch in reference order win;
                // later matches are ignored.
                pullRequestRef[0] = pullRequestRef[0] == null && PullRequestParser.numberOf(ref) != null ? ref : pullRequestRef[0];
                branch[0] = branch[0] == null && ref.isLocal() ? ref : branch[0];
            }
            // One flag per item, in the same order as items.
            boolean[] enabled = {gitHub && commit[0] != null, gitHub && commit[0] != null, pullRequestRef[0] != null, branch[0] != null};
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setEnabled(enabled[i]);
            }
        });
    }

    /** Ends the queue of the GitHub jobs once they are done: the window closed. */
    void shutdown() {
        jobContext.getRunner().shutdown();
    }

    @NotNull
    private static MenuItem add(@NotNull Menu menu, @NotNull String text, @NotNull Runnable action) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, event -> action.run());
        return item;
    }

    /**
     * The local branches at the commit, and the pull-request refs at it or whose head it is (a fetch
     * makes a commit whose parents are the merge base and the pull request's head).
     */
    @NotNull
    private List<RefName> refsAt(@NotNull NodeId commit) {
        List<RefName> refs = new ArrayList<>();
        // The snapshot is closed in the finally block, even when reading the references fails.
        ReviewSnapshot snapshot = new ReviewSnapshot(workTree);
        try {
            RepositoryContext context = snapshot.getContext();
            for (Ref ref : context.getReferences()) {
                RefName name = RefName.of(ref.getName());
                NodeId at = context.findRef(name);
                // && binds tighter than ||: a local branch counts only if it is at the commit; a
                // pull-request ref counts if it is at the commit or the commit is its second
                // parent. The at != null check must come before getCommit.
                if (name.isLocal() && commit.equals(at)
                        || PullRequestParser.numberOf(name) != null && at != null && (commit.equals(at) || commit.equals(headOf(context.getCommit(at))))) {
                    refs.add(name);
                }
            }
        } finally {
            snapshot.close();
        }
        return refs;
    }

    /** The head of a commit a fetch made of a pull request: its second parent; null for another commit. */
    @Nullable
    private static Object headOf(@NotNull GitCommit commit) {
        // Example: a commit with the parents [base, head] gives head; a commit with one or three
        // parents gives null, which equals no commit.
        return commit.getParents().size() == 2 ? commit.getParents().get(1) : null;
    }

    /** Reads the open pull requests in the background, then fetches or merges the one at the commit. */
    private void lookUp(@NotNull NodeId commit, boolean fetch) {
        // The pull requests are read on the job queue, off the GUI thread, because reading them
        // goes to GitHub.
        jobContext.getRunner().submit(new ReviewOperation() {
            @NotNull
            @Override
            public Set getFiles() {
                return Collections.singleton(workTree);
            }

            @Nullable
            @Override
            public OperationResult run(@NotNull Object snapshots, @NotNull ReviewResult result, @NotNull ChangeSet2 changeSet,
                                       @NotNull ProgressCallback progress, @NotNull CancelFlag cancel) {
                // This cast relies on the ReviewOperation contract that the snapshot is a
                // ReviewSnapshotProvider.
                PullRequestParser found = find(commit, (ReviewSnapshotProvider) snapshots);
                return new OperationResult() {
                    @Override
                    public void run(@NotNull ProgressMonitor monitor) {
                        // Deferred into the result, which is applied in the GUI thread, so the
                        // dialogs and actions open there.
                        act(found, commit, fetch, monitor);
                    }
                };
            }
        }, new JobTitle("Read Pull Requests"));
    }

    /** Fetches or merges the pull request found at the commit (in the GUI thread); none found: says so. */
    private void act(@Nullable PullRequestParser found, @NotNull NodeId commit, boolean fetch, @NotNull ProgressMonitor monitor) {
        if (found == null) {
            // The message shows only the first 7 characters of the hash.
            MessageDialogs.showInformation(fetch ? "Fetch Pull Request" : PullRequestLabels.getMergeLabel(),
                    "No open pull request has the commit " + commit.getHash().substring(0, 7) + " as its head or local commit.", null, false, monitor);
        } else if (fetch) {
            Operations.execute(new FetchPullRequestAction(found, actionContext, SetConsumer.NONE, services, jobContext));
        } else {
            Operations.execute(new MergePullRequestAction(found, actionContext, jobContext, SetConsumer.NONE, services,
                    Assert.notNull(GitHubSupport.getAccount()), new SessionContext(services)));
        }
    }

    /** The open pull request whose head or local ref is the commit; null if none is. */
    @Nullable
    private PullRequestParser find(@NotNull NodeId commit, @NotNull ReviewSnapshotProvider snapshots) {
        GitHubAccount account = GitHubSupport.getAccount();
        // Without an account the job fails here: no pull request is read and act never runs.
        if (account == null) {
            throw new RepositoryException("GitHub is not configured.", "Enter your GitHub account (user, token, API URL) in the Preferences.");
        }
        CommentSource source = GitHubSupport.findRepositories(workTree, account.getWebHost());
        ReviewSnapshot snapshot = snapshots.get(actionContext);
        try {
            // Repositories are searched in order; the first match returns, and the remaining
            // repositories are not read.
            for (CommentModel repository : source.getRepositories()) {
                List<PullRequest> read = new ArrayList<>();
                GitHubSupport.openReviewService(account, repository, source, jobContext.getProgress()).readPullRequests(false, CommentsFetcher.PAGE_LIMIT, read);
                for (PullRequest pullRequest : read) {
                    // A pull request matches if its head on GitHub is the commit, or if its local
                    // ref points at the commit.
                    if (commit.equals(pullRequest.getHead().getCommit()) || commit.equals(snapshot.getContext().findRef(PullRequestParser.refOf(pullRequest)))) {
                        return new PullRequestParser(pullRequest, repository);
                    }
                }
            }
        } finally {
            // Closed on every path, including the early return and a failed read.
            snapshot.close();
        }
        return null;
    }
}
