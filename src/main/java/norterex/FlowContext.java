package norterex;

public class FlowContext extends RepositoryBase implements FlowRepository {
    private final ReviewSnapshot repository;

    public FlowContext(ReviewSnapshot repository) {
        super(repository);
        this.repository = repository;
    }

    @Override
    public ReferenceSource getRepository() {
        return repository.getReferenceSource();
    }

    @Override
    public boolean hasUncommittedChanges() throws RefreshException, StatusException {
        return repository.getStatus().hasUncommittedChanges(true, false);
    }

    @Override
    public boolean isDetached() {
        return repository.getStatus().isDetached(true);
    }

    @Override
    public boolean isTracking() {
        return repository.getStatus().isTracking(true);
    }

    //
    // Operations
    //

    @Override
    public void updateRemoteRef(Remote remote, TaskOutput output, ProgressCallback callback) {
        if (remote == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        this.repository.getRemoteOps().updateRef(remote, output, callback);
    }

    @Override
    public void commitWithMessage(ObjectId head, String message, boolean amend, TaskOutput output, ProgressCallback callback) throws RepositoryException {
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        this.repository.getCommitOps().commit(head, message, amend, false, output, callback);
    }

    @Override
    public void createBranch(String name, BranchStart startWith, TaskOutput output, ProgressCallback callback) {
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        this.repository.getBranchCreator().create(name, false, false, true, false, startWith, output, callback);
    }

    @Override
    public void mergeCommit(ObjectId id, boolean noFf, boolean squash, boolean resetParents, String message, TaskOutput output) throws RepositoryException {
        if (id == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }

        this.repository.getGitOps().mergeCommit(id, noFf, squash, true, resetParents, message, output);
    }

    @Override
    public void checkout(ObjectId head, TaskOutput output) throws RepositoryException {
        if (head == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.repository.getGitOps().checkout(head, output);
    }

    @Override
    public void rebaseOnto(ObjectId id, ObjectId from, TaskOutput output, ProgressCallback callback, CancelFlag cancelFlag) throws RepositoryException {
        if (from == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (cancelFlag == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }

        Rebaser.rebase(id, null, from, false, output, this.repository, callback, cancelFlag);
    }

    @Override
    public void resetBranch(RefName branch, ObjectId id, boolean keepChanges, TaskOutput output) {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        this.repository.getBranchOps().reset(branch, id, keepChanges, output);
    }

    @Override
    public void checkoutBranch(RefName branch, TaskOutput output) {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.repository.getCheckoutOps().checkout(branch, output);
    }

    @Override
    public void createTag(String name, ObjectId id, boolean rightNow, String message, TaskOutput output) throws RepositoryException {
        if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (id == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }

        this.repository.getTagOps().create(name, id, rightNow, message, output);
    }

    @Override
    public void mergeBranch(RefName b, RefName to, TaskOutput output) throws RepositoryException {
        if (b == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (to == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        RemoteRefs.mergeBranch(b, to, output, repository);
    }

    @Override
    public void updateBranch(RefName branch, CommitId id, String message, TaskOutput output) {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (id == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        this.repository.getUpdateOps().updateBranch(branch, id, message, output);
    }

    @Override
    public void mergeBranchWithMessage(RefName b, RefName into, String message, TaskOutput output) {
        if (b == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (into == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        this.repository.getUpdateOps().mergeBranch(b, into, message, output);
    }

    @Override
    public void runAsyncJob(Operation operation, String message, TaskOutput output, ProgressCallback callback, OperationCallback operationCallback, ProgressMonitor monitor) throws RepositoryException {
        if (operation == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (message == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (operationCallback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }

        FlowTask flow = new FlowTask(this, message, this.repository, output, false, ProgressCallback.DEFAULT, operationCallback, monitor, operation);
        flow.start();
    }
}
