/*
 * Background task that checks the git and hg executables that ExecutablesPanel marked as changed.
 * Git is checked first and then hg. The first failure is returned as a failure result for the
 * matching field. If every requested check passes, it returns a success result that runs the
 * stored callback.
 */
package norterex;

import java.io.File;

class VerifyExecutablesTask implements BackgroundTask
{
    final boolean     verifyGit;
    final File        gitFile;
    final boolean     verifyHg;
    final File        hgFile;
    final Runnable    onSuccess;
    /**
     * The panel supplies the workspace for the checks, and the failure results use it to reach the
     * input fields.
     */
    final ExecutablesPanel owner;

    VerifyExecutablesTask(ExecutablesPanel owner0, ViewOptions viewOptions, boolean verifyGit0, File gitFile0, boolean verifyHg0, File hgFile0, Runnable callback0)
    {
        owner = owner0;
        verifyGit = verifyGit0;
        gitFile = gitFile0;
        verifyHg = verifyHg0;
        hgFile = hgFile0;
        onSuccess = callback0;
    }

    @Override
    public OperationResult run(final ProgressCallback callback, final CancelFlag cancelFlag, ProgressMonitor progressContext)
    {
        if (callback == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (cancelFlag == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (progressContext == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // A failed git check returns at once, so hg is not checked in that run.
        if (verifyGit)
        {
            try
            {
                ExecutableVerifier.verifyGit(gitFile, owner.workspace, progressContext);
            }
            catch (RepositoryException e)
            {
                return new GitVerifyFailure(this, e);
            }
        }
        if (verifyHg)
        {
            try
            {
                ExecutableVerifier.verifyHg(hgFile, owner.workspace, progressContext);
            }
            catch (RepositoryException e)
            {
                return new HgVerifyFailure(this, e);
            }
        }
        // Reached only when each requested check passed, or when no check was requested.
        return new VerifySuccessAction(this);
    }
}
