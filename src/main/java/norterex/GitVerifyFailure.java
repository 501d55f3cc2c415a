/*
 * Result produced when the git executable check fails. When applied, it shows a validation message
 * on the git path field, using the exception's message, or a fixed text if that is null, plus the
 * exception's details.
 */
package norterex;

class GitVerifyFailure implements OperationResult
{
    final RepositoryException error;
    final VerifyExecutablesTask task;

    GitVerifyFailure(VerifyExecutablesTask task0, RepositoryException error0)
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
            message = "Failed to verify the Git executable.";
        }
        // The field comes from the panel through the task's owner, so the message points at the
        // git input.
        ValidationMessages.show(new ValidationException(task.owner.gitPaths.getGitField(), message, error.getDetails()), progressContext);
    }
}
