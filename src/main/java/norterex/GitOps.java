package norterex;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.api.CheckoutCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git commands the git-flow jobs run on a snapshot's repository, done by JGit: checkout, merge, commit, branches,
 * tags, ref updates, rebase, fetch and push. A command Git refuses, or a merge or rebase that stops on conflicts,
 * throws a {@link RepositoryException}; what a command did is reported to the job's {@link TaskMonitor}.
 */
public final class GitOps {

    @NotNull
    private final RepositoryContext context;

    GitOps(@NotNull RepositoryContext context) {
        this.context = context;
    }

    @NotNull
    private Git git() {
        // Git.wrap doesn't take ownership of the repository, so the wrapper isn't closed and the
        // repository stays open.
        return Git.wrap(context.getRepository());
    }

    @NotNull
    private Ref ref(@NotNull Revision revision) {
        try {
            // exactRef needs the full name (refs/heads/x); a short name is not resolved and is
            // reported as missing.
            Ref ref = context.getRepository().exactRef(revision.getFullName());
            if (ref == null) {
                throw new RepositoryException("'" + revision + "' does not exist.");
            }
            return ref;
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    @NotNull
    private static GitCommandException failed(@NotNull String what, @NotNull Exception e) {
        // Keeps JGit's message in the text and its exception as the cause.
        return new GitCommandException(what + " failed: " + e.getMessage(), e);
    }

    /** Switches to the branch {@code branch} ({@code git checkout <branch>}); any other ref detaches HEAD at it. */
    public void checkoutBranch(@NotNull Revision branch, @NotNull TaskMonitor monitor) {
        try {
            git().checkout().setName(ref(branch).getName()).call();
        } catch (GitAPIException e) {
            throw failed("Checkout of '" + branch + "'", e);
        }
        monitor.report("Switched to '" + branch + "'.");
    }

    /** Moves the current branch and the working tree on to {@code revision}, which must be ahead of it (fast-forward). */
    public void checkout(@NotNull Revision revision, @NotNull TaskMonitor monitor) {
        // With fast-forward only, a revision that isn't ahead of the branch fails the merge
        // instead of creating a merge commit.
        mergeCommit(revision, true, true, true, false, null, monitor);
    }

    /**
     * Merges {@code revision} into the current branch ({@code git merge}).
     *
     * @param fastForward     whether the branch may just move on when it is behind {@code revision} (else a merge
     *                        commit is made: {@code --no-ff})
     * @param fastForwardOnly with {@code fastForward}: only then ({@code --ff-only})
     * @param commit          whether a merge commit is made, else the result is left in the index ({@code --no-commit})
     * @param squash          whether the changes are left in the index without merging the history ({@code --squash})
     * @param message         the merge commit's message; null: Git's ({@code Merge branch 'x' into y})
     */
    public void mergeCommit(@NotNull Revision revision, boolean fastForward, boolean fastForwardOnly, boolean commit, boolean squash,
                            @Nullable String message, @NotNull TaskMonitor monitor) {
        MergeCommand merge = git().merge().include(ref(revision)).setCommit(commit).setSquash(squash).setMessage(message);
        // JGit refuses squash combined with NO_FF, so no mode is set for a squash.
        if (!squash) {
            // fastForward false gives NO_FF; true with fastForwardOnly gives FF_ONLY; true alone
            // gives FF.
            merge.setFastForward(!fastForward ? MergeCommand.FastForwardMode.NO_FF
                    : fastForwardOnly ? MergeCommand.FastForwardMode.FF_ONLY : MergeCommand.FastForwardMode.FF);
        }
        MergeResult result;
        try {
            result = merge.call();
        } catch (GitAPIException e) {
            throw failed("Merge of '" + revision + "'", e);
        }
        // Conflicts, or an FF_ONLY merge that can't fast-forward, end here; conflict markers stay
        // in the working tree.
        if (!result.getMergeStatus().isSuccessful()) {
            // getConflicts is null when the merge stopped for a reason other than conflicts.
            String conflicts = result.getConflicts() != null ? " Conflicts in: " + String.join(", ", result.getConflicts().keySet()) : "";
            throw new RepositoryException("Merge of '" + revision + "' stopped: " + result.getMergeStatus() + "." + conflicts);
        }
        monitor.report("Merged '" + revision + "': " + result.getMergeStatus() + ".");
    }

    /** Commits the index with {@code message}, by {@code author} (null: the configured user). */
    public void commit(@NotNull String message, @Nullable PersonIdent author, @NotNull TaskMonitor monitor) {
        try {
            // A null author leaves JGit to use the committer, which is taken from the
            // configuration.
            monitor.report("Committed " + git().commit().setMessage(message).setAuthor(author).call().getId().name() + ".");
        } catch (GitAPIException e) {
            throw failed("Commit", e);
        }
    }

    /**
     * Creates the branch {@code branch} at {@code start} (null: HEAD), or moves it there if it exists; the current
     * branch is moved by a reset that keeps the working tree ({@code keepChanges}) or discards its changes.
     */
    public void reset(@NotNull RefName branch, @Nullable Revision start, boolean keepChanges, @NotNull TaskMonitor monitor) {
        // A given start resolves to its full ref name; null means HEAD as it is when the command
        // runs.
        String startPoint = start != null ? ref(start).getName() : "HEAD";
        try {
            // Git won't force-move the checked-out branch, so it is reset instead. MIXED keeps the
            // working tree but resets the index; HARD discards both.
            if (branch.equals(context.getCurrentBranch())) {
                git().reset().setRef(startPoint).setMode(keepChanges ? ResetCommand.ResetType.MIXED : ResetCommand.ResetType.HARD).call();
            } else {
                // Force moves an existing branch instead of failing.
                git().branchCreate().setName(branch.getName()).setStartPoint(startPoint).setForce(true).call();
            }
        } catch (GitAPIException e) {
            throw failed("Creating branch '" + branch + "'", e);
        }
        monitor.report("Branch '" + branch + "' is at '" + (start != null ? start : "HEAD") + "'.");
    }

    /** Deletes the local branch {@code branch}, merged or not. */
    public void delete(@NotNull RefName branch, @NotNull TaskMonitor monitor) {
        try {
            // Force deletes even unmerged branches; JGit still refuses to delete the checked-out
            // branch.
            git().branchDelete().setBranchNames(branch.getFullName()).setForce(true).call();
        } catch (GitAPIException e) {
            throw failed("Deleting branch '" + branch + "'", e);
        }
        monitor.report("Deleted branch '" + branch + "'.");
    }

    /**
     * Tags the commit {@code revision} is on; with a message the tag is annotated.
     *
     * @param force whether an existing tag of that name is moved
     */
    public void createTag(@NotNull String name, @NotNull Revision revision, boolean force, @Nullable String message, @NotNull TaskMonitor monitor) {
        try (RevWalk walk = new RevWalk(context.getRepository())) {
            // parseCommit peels tags, so an annotated tag given as the revision gets its commit
            // tagged, not the tag object.
            git().tag().setName(name).setObjectId(walk.parseCommit(ref(revision).getObjectId())).setForceUpdate(force)
                    .setAnnotated(message != null).setMessage(message).call();
        } catch (GitAPIException | IOException e) {
            throw failed("Tagging '" + revision + "' as '" + name + "'", e);
        }
        monitor.report("Tagged '" + revision + "' as '" + name + "'.");
    }

    /** Sets the ref {@code branch} to the commit {@code id}, with {@code message} in its log (null: none). */
    public void updateBranch(@NotNull RefName branch, @NotNull NodeId id, @Nullable String message, @NotNull TaskMonitor monitor) {
        try {
            RefUpdate update = context.getRepository().updateRef(branch.getFullName());
            update.setNewObjectId(ObjectIds.toObjectId(id));
            // The default log line is e.g. "git-flow: develop" for the branch develop.
            update.setRefLogMessage(message != null ? message : "git-flow: " + branch.getShortName(), false);
            // forceUpdate moves the ref even when the move isn't a fast-forward; check throws on
            // any other outcome.
            check(update.forceUpdate(), branch);
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
        monitor.report("Branch '" + branch + "' is at " + id + ".");
    }

    /** Makes the symbolic ref {@code symbolic} (HEAD) point at the ref {@code target}, with {@code message} in its log. */
    public void link(@NotNull RefName symbolic, @NotNull RefName target, @Nullable String message, @NotNull TaskMonitor monitor) {
        try {
            RefUpdate update = context.getRepository().updateRef(symbolic.getFullName());
            update.setRefLogMessage(message != null ? message : "git-flow: moving to " + target.getShortName(), false);
            // HEAD then names the target's full ref name instead of a commit.
            check(update.link(target.getFullName()), symbolic);
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
        monitor.report("'" + symbolic + "' is on '" + target + "'.");
    }

    private static void check(@NotNull RefUpdate.Result result, @NotNull RefName ref) {
        switch (result) {
            // These results mean the ref now holds the wanted value; any other result, such as
            // REJECTED or LOCK_FAILURE, throws.
            case NEW: case FORCED: case FAST_FORWARD: case NO_CHANGE:
                return;
            default:
                throw new RepositoryException("Updating '" + ref + "' failed: " + result + ".");
        }
    }

    /** Rebases {@code branch} onto {@code onto} ({@code git rebase <onto> <branch>}); it stays checked out. */
    public void rebase(@NotNull Revision branch, @NotNull Revision onto, @NotNull TaskMonitor monitor, @NotNull CancelFlag cancel) {
        // Cancellation is checked only here, before anything changes; the checkout and rebase
        // below are not interrupted.
        if (cancel.isCancelled()) {
            throw new RefreshException();
        }
        // The rebase works on HEAD, so the branch is checked out first.
        checkoutBranch(branch, monitor);
        RebaseResult result;
        try {
            // The id decides what is rebased onto; the name only labels it in Git's messages.
            result = git().rebase().setUpstream(ref(onto).getObjectId()).setUpstreamName(onto.toString()).call();
        } catch (GitAPIException e) {
            throw failed("Rebase of '" + branch + "' onto '" + onto + "'", e);
        }
        // A rebase that stops on conflicts throws and leaves the repository in the rebase state.
        if (!result.getStatus().isSuccessful()) {
            throw new RepositoryException("Rebase of '" + branch + "' onto '" + onto + "' stopped: " + result.getStatus() + ".");
        }
        monitor.report("Rebased '" + branch + "' onto '" + onto + "': " + result.getStatus() + ".");
    }

    /**
     * Fetches from {@code remote} the refs {@code specs} name (none: those its configuration names).
     *
     * @param removeDeleted whether remote-tracking branches whose branch is gone from the remote are deleted
     */
    public void fetch(@NotNull Remote remote, @NotNull List<RefSpec> specs, boolean removeDeleted, boolean dryRun, @NotNull TaskMonitor monitor) {
        try {
            // With an empty specs list, JGit uses the remote's configured fetch refspecs.
            String messages = git().fetch().setRemote(remote.getName()).setRefSpecs(specs).setRemoveDeletedRefs(removeDeleted)
                    .setDryRun(dryRun).call().getMessages();
            monitor.report("Fetched from '" + remote + "'." + (messages.isEmpty() ? "" : " " + messages));
        } catch (GitAPIException e) {
            throw failed("Fetch from '" + remote + "'", e);
        }
    }

    /** Pushes {@code specs} to {@code remote}; returns whether the remote refused an update. */
    public boolean push(@NotNull Remote remote, @NotNull List<RefSpec> specs, boolean dryRun, @NotNull TaskMonitor monitor) {
        boolean rejected = false;
        try {
            // Every ref update is reported, refused ones too; a refusal makes the result true but
            // doesn't end the push.
            for (PushResult result : git().push().setRemote(remote.getName()).setRefSpecs(specs).setDryRun(dryRun).call()) {
                for (RemoteRefUpdate update : result.getRemoteUpdates()) {
                    // Only OK and UP_TO_DATE count as accepted; every other status counts as
                    // refused.
                    boolean ok = update.getStatus() == RemoteRefUpdate.Status.OK || update.getStatus() == RemoteRefUpdate.Status.UP_TO_DATE;
                    rejected |= !ok;
                    monitor.report("Push of '" + update.getRemoteName() + "' to '" + remote + "': " + update.getStatus()
                            + (update.getMessage() != null ? " (" + update.getMessage() + ")" : "") + ".");
                }
            }
        } catch (GitAPIException e) {
            throw failed("Push to '" + remote + "'", e);
        }
        return rejected;
    }

    // ---- the forms the pull-request jobs call (ReviewSnapshot's getFetcher, getCheckout, getMerger, getCache; RemoteOps' update)

    /**
     * Fetches {@code specs} from a repository given by URL ({@code git fetch <url> <specs>}); Git's
     * {@code url.<base>.insteadOf} settings apply to the URL as to a remote's.
     *
     * @param removeDeleted whether destinations whose source is gone are deleted
     * @param force         whether a destination is set even when its source is not ahead of it
     */
    public void fetch(@NotNull RemoteEntry from, @NotNull List<RemoteUrl> specs, boolean removeDeleted, boolean force,
                      @NotNull ChangeFlag user, @NotNull ProgressCallback progress) {
        // The copy falls back to the repository's configuration, so the extra remote section is
        // never written to it.
        Config config = new Config(context.getConfig());
        // Declaring the URL as a remote makes RemoteConfig apply the insteadOf rewrites to it.
        config.setString(ConfigConstants.CONFIG_REMOTE_SECTION, FETCH_URL, ConfigConstants.CONFIG_KEY_URL, from.getUrl());
        List<RefSpec> refSpecs = new ArrayList<>();
        for (RemoteUrl spec : specs) {
            refSpecs.add(spec.getSpec());
        }
        progress.setMessage("Fetching from " + from);
        try {
            // The single URL set above, as rewritten.
            String url = new RemoteConfig(config, FETCH_URL).getURIs().get(0).toString();
            git().fetch().setRemote(url).setRefSpecs(refSpecs).setRemoveDeletedRefs(removeDeleted).setForceUpdate(force).call();
        } catch (GitAPIException | URISyntaxException e) {
            throw failed("Fetch from '" + from + "'", e);
        }
    }

    /** The name of the remote configuration a URL is read as. */
    private static final String FETCH_URL = "norterex-fetch-url";

    /**
     * Sets the ref to the commit (creates it if need be).
     *
     * @param expected the commit the ref must be on now; null: any
     */
    public void update(@NotNull RefName ref, @NotNull NodeId id, @Nullable NodeId expected, @NotNull ChangeFlag user) {
        try {
            RefUpdate update = context.getRepository().updateRef(ref.getFullName());
            update.setNewObjectId(ObjectIds.toObjectId(id));
            // If the ref moved away from expected, forceUpdate returns LOCK_FAILURE and check
            // throws.
            if (expected != null) {
                update.setExpectedOldObjectId(ObjectIds.toObjectId(expected));
            }
            // E.g. "norterex: feature" for the ref refs/heads/feature.
            update.setRefLogMessage("norterex: " + ref.getShortName(), false);
            check(update.forceUpdate(), ref);
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /**
     * Checks the branch out ({@code git checkout [-b] <branch> [<startPoint>]}).
     *
     * @param startPoint with {@code create}: where the new branch starts (null: HEAD)
     * @param force      whether local changes in the way are overwritten
     */
    public void checkout(@NotNull RefName branch, @Nullable String startPoint, boolean create, boolean force,
                         @NotNull ChangeFlag user, @NotNull ProgressCallback progress) {
        // A new branch takes the short name, to which JGit adds refs/heads/; an existing one takes
        // the full name.
        CheckoutCommand checkout = git().checkout().setName(create ? branch.getName() : branch.getFullName()).setCreateBranch(create)
                .setStartPoint(startPoint).setForced(force);
        try {
            checkout.call();
        } catch (GitAPIException e) {
            throw failed("Checkout of '" + branch + "'", e);
        }
    }

    /**
     * Merges the commit into the current branch ({@code git merge}).
     *
     * @param commit          whether a merge commit is made, else the result is left in the index
     * @param fastForward     whether the branch may just move on when it is behind the commit
     * @param failOnConflicts whether conflicts (left in the working tree) fail the merge
     * @param squash          whether the changes are left in the index without merging the history
     * @param message         the merge commit's message
     */
    public void merge(@NotNull MergeTarget target, boolean commit, boolean fastForward, boolean failOnConflicts, boolean squash,
                      @Nullable String message, @NotNull ChangeFlag user) {
        // A squash always gets FF because JGit refuses squash with NO_FF; otherwise fastForward
        // false gives NO_FF.
        MergeCommand merge = git().merge().include(ObjectIds.toObjectId(target.getCommit())).setCommit(commit).setSquash(squash)
                .setMessage(message).setFastForward(fastForward || squash ? MergeCommand.FastForwardMode.FF : MergeCommand.FastForwardMode.NO_FF);
        MergeResult result;
        try {
            result = merge.call();
        } catch (GitAPIException e) {
            throw failed("Merge of " + target, e);
        }
        // With failOnConflicts false, a stopped merge returns normally and its conflicts stay in
        // the working tree.
        if (failOnConflicts && !result.getMergeStatus().isSuccessful()) {
            String conflicts = result.getConflicts() != null ? " Conflicts in: " + String.join(", ", result.getConflicts().keySet()) : "";
            throw new RepositoryException("Merge of " + target + " stopped: " + result.getMergeStatus() + "." + conflicts);
        }
    }

    /** Puts the local branch on the remote: pushes it to the remote's branch of its name ({@code git push <remote> <branch>}). */
    public void put(@NotNull Remote remote, @NotNull RefName branch, @NotNull ChangeFlag user, @NotNull ProgressCallback progress) {
        progress.setMessage("Pushing '" + branch.getShortName() + "' to '" + remote + "'");
        try {
            // The refspec uses the full name on both sides, e.g. refs/heads/x:refs/heads/x, so the
            // remote branch of the same name is created or moved.
            for (PushResult result : git().push().setRemote(remote.getName())
                    .setRefSpecs(Collections.singletonList(new RefSpec(branch.getFullName() + ":" + branch.getFullName()))).call()) {
                for (RemoteRefUpdate update : result.getRemoteUpdates()) {
                    // The push has already run; the first refused update throws, and the remaining
                    // results go unchecked.
                    if (update.getStatus() != RemoteRefUpdate.Status.OK && update.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE) {
                        throw new RepositoryException("Push of '" + branch.getShortName() + "' to '" + remote + "' was refused: " + update.getStatus() + ".",
                                update.getMessage());
                    }
                }
            }
        } catch (GitAPIException e) {
            throw failed("Push to '" + remote + "'", e);
        }
    }
}
