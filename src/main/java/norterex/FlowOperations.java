/*
 * Shared building blocks for git-flow commands: checks that a new branch or tag name is free and
 * that the working tree is clean, picks a remote, and moves, pushes or deletes branches relative
 * to their tracking refs. Every repository action goes through the FlowRepository given to the
 * constructor, and reference lookups go through its getRepositoryContext(). findRemote yields the
 * remote scope that fetchRemote, tryUpdateTracking, trackRemoteBranch and pushBranch take, and
 * each of those does nothing for a null scope. Every push made here goes through pushRefs, which
 * turns a reported failure into RepositoryException.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.transport.RefSpec;

public class FlowOperations {
    /**
     * Appends -1, -2, ... to name and returns the first result not in existing, so the bare name
     * is never returned; with existing {"x-1","x-2"} the answer for "x" is "x-3".
     */
    public static String uniqueName(String name, Set existing) {
        int i = 1;
        while (true) {
            String res = name + "-" + i;
            if (!existing.contains(res)) {
                return res;
            }
            i += 1;
        }
    }

    public static final Logger2 LOG = LoggerFactory.getLogger("norterex.flow.operations");

    protected final GitFlowConfig config;
    protected final FlowRepository context;

    /**
     * Builds one push refspec whose source is ref's full name and whose destination is the full
     * name of RefName.of applied to tracked's name; tracked must pass Assert.check first.
     */
    protected static List refSpecs(RefName ref, RefName tracked) {
        Assert.check(tracked.isValid());

        return Collections.singletonList(new RefSpec(ref.getFullName() + ":" + RefName.of(tracked.getName()).getFullName()));
    }

    protected static String resolveConflictsHint() {
        return "Resolve these conflicts (using Query|Conflict Solver), commit the resolution and invoke Finish again.";
    }

    public FlowOperations(GitFlowConfig config, FlowRepository context) {
        if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.config = config;
        this.context = context;
    }

    protected final RefName requireNewBranch(RefName branch) throws RepositoryException {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Only the second slot of RefLists.collect is filled, the slot listNames uses for non-tag
        // refs; the first slot, which listNames uses for tags, is not collected.
        List refs = new ArrayList();
        RefLists.collect(null, refs, null, context.getRepositoryContext().getReferences());
        if (RefLists.toSet(refs).contains(branch)) {
            throw new RepositoryException("Branch '" + branch.getShortName() + "' already exists. Pick another name.");
        }
        return branch;
    }

    protected final RefName checkNewTag(RefName tag) throws RepositoryException {
        if (tag == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        List refs = new ArrayList();
        // Collects only into the first slot, the one listNames uses for tags, and throws if tag is
        // already among them.
        RefLists.collect(refs, null, null, context.getRepositoryContext().getReferences());
        if (RefLists.toSet(refs).contains(tag)) {
            throw new RepositoryException("Tag '" + tag.getShortName() + "' already exists. Pick another name.");
        }
        return tag;
    }

    protected final void updateBranch(RefName branch, boolean droppable, FastForwardPolicy policy, TaskMonitor output) throws RepositoryException {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (policy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        // Returns quietly when branch has no tracking ref or that ref does not resolve, since
        // resolveTracked reports both as null.
        RefName remote = resolveTracked(branch);
        if (remote == null) {
            // No tracking branch to update
            return;
        }

        RepositoryContext ctx = context.getRepositoryContext();

        NodeId local = ctx.resolve(branch);
        NodeId tracking = ctx.resolve(remote);
        RefName current = ctx.getCurrentBranch();

        // Identical commits mean nothing to reconcile, so nothing is reported and output.begin()
        // is not called.
        if (local.equals(tracking)) {
            // Nothing to do
            return;
        }

        output.begin();
        output.report("Branches '" + branch.getShortName() + "' and '" + remote.getShortName() + "' have diverged.");

        // The first reachability check is the case reported as the local branch being ahead; the
        // branch is left unchanged and no exception is thrown.
        if (MergeCheck.isReachable(new CommitRef(local), new CommitRef(tracking), ctx, CancelFlag.DEFAULT)) {
            output.report("And local branch '" + branch.getShortName() + "' is ahead of '" + remote.getShortName() + "'.");
            // Nothing to do
        } else if (MergeCheck.isReachable(new CommitRef(tracking), new CommitRef(local), ctx, CancelFlag.DEFAULT)) {
            // Behind case: a droppable branch is only reported; otherwise the policy decides, so
            // NEVER makes the method throw and ALWAYS moves the branch to the tracking commit.
            if (droppable) {
                output.report("And local branch '" + branch.getShortName() + "' is behind of '" + remote.getShortName() + "'.");
            } else if (!policy.canFastForward(branch, remote)) {
                output.report("And branch '" + branch.getShortName() + "' may be fast-forwarded.");
                throw new RepositoryException("Branches have diverged.", "Branch '" + branch.getShortName() + "' may be fast-forwarded.");
            } else {
                // When branch is the current branch it is moved by checking out remote; otherwise
                // its ref is set to tracking through the context with a null message.
                if (Equality.equal(current, branch)) {
                    context.checkout(remote, output);
                } else {
                    context.updateBranch(branch, tracking, null, output);
                }
            }
        } else {
            // Neither commit reaches the other, so the method refuses to move either branch.
            throw new RepositoryException("Branches have diverged.", "Branches need merging first.");
        }
    }

    protected final void checkClean() throws RepositoryException {
        // Working-tree changes are checked before isTracking, so when both fail the
        // unstaged-changes message is the one raised.
        if (context.hasUncommittedChanges())
            throw new RepositoryException("fatal: Working tree contains unstaged changes. Aborting.");

        if (!context.isTracking())
            throw new RepositoryException("fatal: Index contains uncommited changes. Aborting.");
    }

    protected final boolean canMergeInto(RefName from, RefName to) {
        RepositoryContext ctx = context.getRepositoryContext();

        // MergeCheck receives the commit of to as its from and the commit of from as its to; check
        // runs with the default cancel flag.
        MergeCheck check = new MergeCheck(ctx);
        check.setFrom(ctx.resolve(to));
        check.setTo(ctx.resolve(from));

        return check.check(CancelFlag.DEFAULT);
    }

    protected final void checkoutBranch(RefName branch, ChangeSet2 startWith, TaskMonitor output) throws RepositoryException {
        if (startWith == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        RepositoryContext ctx = context.getRepositoryContext();
        RefName current = ctx.getCurrentBranch();

        if (Equality.equal(branch, current)) {
            return;
        }

        Diagnostics.trace();
        // Switching goes through resetBranch with a null message and amend off, which FlowContext
        // turns into a checkoutBranch call.
        context.resetBranch(branch, null, false, output, ProgressCallback.DEFAULT);
    }

    protected final RefName resolveTracked(RefName branch) {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Looks branch up in the RemoteRefs built from the context's reference source; a null at
        // any of the three steps below means no usable tracking ref.
        RemoteRefs repo = RemoteRefs.of(context.getRepositoryContext(), context.getRepository());
        RefEntry entry = repo.lookup(branch);
        if (entry == null) {
            return null;
        }

        RefName tracked = entry.getRef();
        if (tracked == null) {
            return null;
        }

        else if (context.getRepositoryContext().resolve(tracked) == null) {
            return null;
        }

        return tracked;
    }

    protected final boolean tryUpdateTracking(RefName branch, Remote scope, TaskMonitor output) throws RepositoryException {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        if (scope == null) {
            return false;
        }

        RefName tracked = resolveTracked(branch);
        // Acts only when branch already tracks a ref on scope; other remotes and untracked
        // branches give false with no Git call.
        if (tracked != null && Equality.equal(tracked.getRemote(), scope)) {
            Remote remote = tracked.getRemote();
            // The refspec copies the ref named after the tracked branch's name into the tracking
            // ref itself and is handed to updateTracking.
            List onlyIfEquals = Collections.singletonList(new RefSpec(RefName.of(tracked.getName()).getFullName() + ":" + tracked.getFullName()));
            context.updateTracking(remote, onlyIfEquals, true, false, output, ProgressCallback.DEFAULT);
            return true;
        }
        return false;
    }

    protected final void fetchRemote(Remote scope, TaskMonitor output) {
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (scope == null) {
            return;
        }
        context.updateRemoteRef(scope, output, ProgressCallback.DEFAULT);
    }

    protected final void trackRemoteBranch(RefName branch, Remote scope, TaskMonitor output) throws RepositoryException {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        if (scope == null) {
            return;
        }

        RefName tracked = resolveTracked(branch);
        // A branch that already tracks a ref on scope is pushed to that ref, and the method
        // returns without the pull-request update.
        if (tracked != null && Equality.equal(tracked.getRemote(), scope)) {
            pushRefs(tracked.getRemote(), refSpecs(branch, tracked), false, output);
            return;
        }

        // Otherwise branch is pushed to a new ref built from scope's name and branch's short name,
        // then PullRequestUpdater runs for scope.
        pushRefs(scope, refSpecs(branch, RefName.ofRemote(scope.getName(), branch.getShortName())), false, output);

        new PullRequestUpdater(context).update(scope);
    }

    protected final void fetchBranch(RefName branch, TaskMonitor output) throws RepositoryException {
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (branch == null) {
            return;
        }

        // The refspec has an empty source, which git push treats as deleting the destination ref
        // on branch's remote; a null branch does nothing.
        pushRefs(branch.getRemote(), Collections.singletonList(new RefSpec(":" + RefName.of(branch.getName()).getFullName())), false, output);
    }

    protected final void pushBranch(RefName branch, Remote scope, TaskMonitor output) throws RepositoryException {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        if (scope == null) {
            return;
        }
        pushRefs(scope, Collections.singletonList(new RefSpec(branch.getFullName() + ":" + branch.getFullName())), false, output);
    }

    protected final Set listNames(String prefix, boolean tag) {
        List refs = new ArrayList();
        // For tags only the first slot is filled; otherwise the second and third slots share one
        // list.
        RefLists.collect(tag ? refs : null, tag ? null : refs, tag ? null : refs, context.getRepositoryContext().getReferences());
        Set res = new HashSet();
        for (RefEntry entry : (List<RefEntry>) refs) {
            RefName ref = entry.getRef();
            // Keeps tags, remote refs and flow branches whose names start with prefix, minus that
            // prefix: prefix "feature/" turns "feature/login" into "login". The HashSet drops
            // duplicate results.
            if (tag || ref.isRemote() || GitFlowConfig.isFlowBranch(ref, config)) {
                String name = ref.getName();
                if (name.startsWith(prefix)) {
                    res.add(name.substring(prefix.length()));
                }
            }
        }
        return res;
    }

    /**
     * @throws RefreshException when the confirmation gives no answer
     */
    protected final RefName prepareTag(RefName branch, TagOptions confirmation) throws RefreshException {
        if (confirmation == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (branch == null) {
            return null;
        }

        // Only protected branches need confirmation; any other branch is returned without asking.
        Set protectedRefs = RefLists.protectedBranches(context.getRepositoryContext());
        if (protectedRefs.contains(branch)) {
            Boolean res = confirmation.confirm(branch);
            // A null from confirm means no answer and raises RefreshException; false skips the tag
            // by returning null.
            if (res == null) {
                throw new RefreshException();
            }
            if (!res) {
                return null;
            }
        }

        return branch;
    }

    protected final void createTag(RefName origin, Revision id, String message, TaskMonitor output) throws RepositoryException {
        if (id == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        // A null origin, which prepareTag returns for a declined or absent branch, creates no tag.
        if (origin == null) {
            return;
        }

        context.createTag(origin.getName(), id, true, message, output);
    }

    protected final Remote findRemote(RefName... branches) throws RepositoryException {
        Remote scope = null;
        // Skips branches without a usable tracking ref; the first tracked remote is kept unless a
        // later branch tracks another, which clears the choice. Example: a on origin and b
        // untracked gives origin; a on origin and b on upstream falls through.
        for (RefName branch : branches) {
            RefName tracked = resolveTracked(branch);
            if (tracked == null) {
                continue;
            }

            Remote local = tracked.getRemote();
            if (scope == null) {
                scope = local;
            } else if (!Equality.equal(scope, local)) {
                LOG.debug("Different tracked remotes are found for branches " + Arrays.asList(branches));
                scope = null;
                break;
            }
        }

        if (scope != null) {
            return scope;
        }

        // Reached when no single remote was found, including for an empty argument list: null if
        // the repository has no remotes, otherwise the configured remote, which must exist.
        RemoteRefs repo = RemoteRefs.of(context.getRepositoryContext(), ReferenceSource.REMOTE);
        if (repo.getRemotes().isEmpty()) {
            return null;
        }
        Remote remote = config.getRemote();

        if (repo.getRemote(remote) == null) {
            throw new RepositoryException(
                    "Remote '" + remote.getName() + "' does not exist.",
                    "The Git-Flow configuration of your repository contains an unknown remote. Reconfigure git-flow to fix this problem.");
        }
        return remote;
    }

    protected final void pushRefs(Remote remote, List refspecs, boolean dryRun, TaskMonitor output) throws RepositoryException {
        // A true result from context.pushRefs counts as failure and becomes a RepositoryException
        // naming the remote.
        if (context.pushRefs(remote, refspecs, dryRun, output, ProgressCallback.DEFAULT)) {
            throw new RepositoryException("Pushing to " + remote + " has failed.");
        }
    }
} // norterex.FlowOperations
