package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Create Pull Request on a local branch: finds, in the background, the GitHub repository the branch goes to (its
 * remote's) and the repositories a pull request from it can go to (the one it is a fork of, and the other GitHub
 * repositories the remotes reach); then asks for the target ({@link ForkTargetsCallback}) or says there is none
 * ({@link NoTargetsCallback}).
 */
final class ForkWizard implements ReviewOperation {

    /** What the pull request's jobs run with. */
    static final class Services {
        @NotNull
        final JobContext jobContext;
        /** Told of the GitHub repositories whose pull requests changed. */
        @NotNull
        final SetConsumer settings;
        @NotNull
        final ProjectServices config;

        Services(@NotNull JobContext jobContext, @NotNull SetConsumer settings, @NotNull ProjectServices config) {
            this.jobContext = jobContext;
            this.settings = settings;
            this.config = config;
        }
    }

    @NotNull
    final ActionContext context;
    @NotNull
    final Services services;
    @NotNull
    final SessionContext repoSource;
    /** The local branch proposed. */
    @NotNull
    final RefName items;
    /** The GitHub repository the branch is pushed to. */
    CommentModel sourceRepo;
    /** The target branches offered: those of the targets' remotes. */
    List<String> branches;
    /** The branch proposed as GitHub names it: {@code owner:branch}. */
    String repository;
    FilePath filters;

    ForkWizard(@NotNull ActionContext context, @NotNull Services services, @NotNull SessionContext repoSource, @NotNull RefName branch) {
        this.context = context;
        this.services = services;
        this.repoSource = repoSource;
        this.items = branch;
    }

    @NotNull
    @Override
    public Set getFiles() {
        return Collections.singleton(context.getFile());
    }

    @Nullable
    @Override
    public OperationResult run(@NotNull Object snapshots, @NotNull ReviewResult result, @NotNull ChangeSet2 changeSet,
                               @NotNull ProgressCallback progress, @NotNull CancelFlag cancel) {
        GitHubAccount account = GitHubSupport.getAccount();
        if (account == null) {
            throw new RepositoryException("GitHub is not configured.", "Enter your GitHub account (user, token, API URL) in the Preferences.");
        }
        CommentSource gitHub = GitHubSupport.findRepositories(context.getFile(), account.getWebHost());
        ReviewSnapshot snapshot = ((ReviewSnapshotProvider) snapshots).get(context);
        try {
            RepositoryContext repositoryContext = snapshot.getContext();
            RemoteRefs remotes = RemoteRefs.of(repositoryContext, ReferenceSource.DEFAULT);
            RefEntry upstream = remotes.lookup(items);
            Remote remote = upstream != null ? remotes.getRemote(upstream.getRef().getRemote()) : remotes.getDefaultRemote();
            if (remote == null) {
                throw new RepositoryException("The branch '" + items.getShortName() + "' is on no remote.", "Add the remote of your GitHub repository.");
            }
            for (CommentModel candidate : gitHub.getRepositories()) {
                sourceRepo = remote.getName().equals(candidate.getRemoteName()) ? candidate : sourceRepo;
            }
            if (sourceRepo == null) {
                throw new RepositoryException("The remote '" + remote + "' is not on GitHub.");
            }
            Set<CommentModel> targets = new LinkedHashSet<>();
            CommentModel parent = GitHubSupport.openReviewService(account, sourceRepo, gitHub, services.jobContext.getProgress()).getParent();
            if (parent != null) {
                targets.add(parent);
            }
            targets.addAll(gitHub.getRepositories());
            targets.remove(sourceRepo);
            if (targets.isEmpty()) {
                return new NoTargetsCallback(this);
            }
            branches = new ArrayList<>();
            for (Ref ref : repositoryContext.getReferences()) {
                RefName name = RefName.of(ref.getName());
                for (CommentModel target : targets) {
                    if (name.isRemote() && name.getRemoteName().equals(target.getRemoteName()) && !name.getName().equals(Constants.HEAD)
                            && !branches.contains(name.getName())) {
                        branches.add(name.getName());
                    }
                }
            }
            repository = sourceRepo.getOwner() + ":" + items.getName();
            filters = FilePath.of(repository);
            NodeId local = repositoryContext.findRef(items);
            boolean push = local == null || !local.equals(repositoryContext.findRef(RefName.ofRemote(remote.getName(), items.getName())));
            return new ForkTargetsCallback(this, targets, new RemoteEntry(remote.getUrl() != null ? remote.getUrl().toString() : remote.getName()),
                    new PullRequestNumber<>(push, remote));
        } finally {
            snapshot.close();
        }
    }
}
