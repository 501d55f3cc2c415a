/*
 * Task that FlowContext.runAsyncJob creates and starts with that context as owner; when it
 * executes, it runs the stored Operation with the task's output and progress callback.
 */
package norterex;

class FlowTask extends AbstractFlowTask {
    final FlowContext owner;

    final Operation request;

    FlowTask(FlowContext owner, String name, ReviewSnapshot repository, TaskMonitor output, boolean canOverlap, ProgressCallback progressCallback, OperationCallback cb, ProgressMonitor pm, Operation request) {
        super(name, repository, output, canOverlap, progressCallback, cb, pm);
        this.owner = owner;
        this.request = request;
    }

    @Override
    protected void execute(boolean isCanceled, ReviewSnapshot repository, TaskMonitor output, ProgressCallback cb) throws RepositoryException {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        // Assert.check guards that the task was not canceled before the operation runs.
        Assert.check(!isCanceled);
        this.request.run(output, cb);
    }
}
