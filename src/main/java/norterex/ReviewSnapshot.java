package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * An opened Git repository, as the Git jobs (status, log, blame, git-flow) read it: the repository of the working
 * tree a path lies in. Close it when done.
 */
public final class ReviewSnapshot {

    @NotNull
    private final RepositoryContext context;
    @NotNull
    private final ReferenceSource referenceSource = new ReferenceSource();
    private SnapshotStatus status;

    /**
     * Opens the repository of {@code path} (a file or directory in a working tree, or a git directory), found by
     * walking up to the nearest {@code .git}.
     *
     * @throws RepositoryException if there is none
     */
    public ReviewSnapshot(@NotNull File path) {
        FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(path.getAbsoluteFile());
        if (builder.getGitDir() == null) {
            throw new RepositoryException("No Git repository at " + path + ".");
        }
        try {
            context = new RepositoryContext(builder.setMustExist(true).build());
        } catch (IOException | IllegalArgumentException e) {
            throw new RepositoryException("Could not open the Git repository " + builder.getGitDir() + ".", e.getMessage());
        }
    }

    @NotNull
    public RepositoryContext getContext() {
        return context;
    }

    @NotNull
    public ReferenceSource getReferenceSource() {
        return referenceSource;
    }

    /** What the working tree and index hold that is not committed. */
    @NotNull
    public synchronized SnapshotStatus getStatus() {
        if (status == null) {
            status = new SnapshotStatus(context);
        }
        return status;
    }

    /** The Git commands (JGit's) on the repository. */
    @NotNull
    public GitOps getGitOps() {
        return new GitOps(context);
    }

    /** The Git commands the pull-request jobs fetch, check out, merge and push with. */
    @NotNull
    public GitOps getFetcher() {
        return getGitOps();
    }

    @NotNull
    public GitOps getCheckout() {
        return getGitOps();
    }

    @NotNull
    public GitOps getMerger() {
        return getGitOps();
    }

    @NotNull
    public GitOps getCache() {
        return getGitOps();
    }

    /** The repository's name: its directory's. */
    @NotNull
    public String getName() {
        return context.getDirectory().getName();
    }

    /** The changes of the repository's commits as patches. */
    @NotNull
    public PatchSource getPatchSource() {
        return new PatchSource(context);
    }

    /** A walker over the repository's commits. */
    @NotNull
    public CommitWalker getWalker() {
        return new CommitWalker(context, referenceSource);
    }

    /** How the repository was cloned (shallow or not). */
    @NotNull
    public CloneOptions getShallowOptions() {
        return new CloneOptions(context.getGitDir());
    }

    /** The repository's refs (JGit {@link org.eclipse.jgit.lib.Ref}s) as read now. */
    @NotNull
    public List<org.eclipse.jgit.lib.Ref> getRefUpdates() {
        return context.getReferences();
    }

    /** The opened repository: {@link #getContext()}. */
    @NotNull
    public RepositoryContext getRepository() {
        return context;
    }

    /** The review settings of the repository's configuration. */
    @NotNull
    public ReviewOptions getConfig() {
        return new ReviewOptions(context.getConfig());
    }

    /** Checkout, merge and ref updates in the working tree. */
    @NotNull
    public WorkingCopy getWorkingCopy() {
        return new WorkingCopy(this);
    }

    /** Checkout of branches: {@link #getWorkingCopy()}. */
    @NotNull
    public WorkingCopy getBranchOps() {
        return getWorkingCopy();
    }

    /** Ref updates: {@link #getWorkingCopy()}. */
    @NotNull
    public WorkingCopy getRefs() {
        return getWorkingCopy();
    }

    /** Pushes and the updates of branches on remotes. */
    @NotNull
    public RemoteOps getRemoteOps() {
        return new RemoteOps(this);
    }

    /** Branches set to the integrated commit, here and on remotes: {@link #getRemoteOps()}. */
    @NotNull
    public RemoteOps getRefUpdater() {
        return getRemoteOps();
    }

    /** Deletion of branches on remotes: {@link #getRemoteOps()}. */
    @NotNull
    public RemoteOps getGraft() {
        return getRemoteOps();
    }

    /** The names ({@link RefName}s) of the repository's refs as read now. */
    @NotNull
    public List<RefName> getRefNames() {
        List<RefName> names = new java.util.ArrayList<>();
        for (org.eclipse.jgit.lib.Ref ref : context.getReferences()) {
            names.add(RefName.of(ref.getName()));
        }
        return names;
    }

    public void close() {
        context.release();
    }
}
