/*
 * Result produced when the hg executable check fails. When applied, it shows a validation message
 * on the hg path field, using the exception's message, or a fixed text if that is null, plus the
 * exception's details.
 */
package norterex;

class HgVerifyFailure implements OperationResult
{
    final RepositoryException error;
    final VerifyExecutablesTask task;

    HgVerifyFailure(VerifyExecutablesTask task0, RepositoryException error0)
    {
        task = task0;
        error = error0;
    }

    @Override
    public void apply(final ProgressMonitor progressContext)
    {
        if (progressContext == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        String message = error.getMessage();
        if (message == null)
        {
            message = "Failed to verify the Hg executable.";
        }
        // The field comes from the panel through the task's owner, so the message points at the hg
        // input.
        ValidationMessages.show(new ValidationException(task.owner.gitPaths.getHgField(), message, error.getDetails()), progressContext);
    }
}
