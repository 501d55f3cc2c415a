/*
 * Result returned when every requested executable check passes. When applied, it runs the callback
 * that was given to ExecutablesPanel.verifyThenRun.
 */
package norterex;

class VerifySuccessAction implements OperationResult
{
    final VerifyExecutablesTask task;

    VerifySuccessAction(VerifyExecutablesTask task0)
    {
        task = task0;
    }

    @Override
    public void apply(final ProgressMonitor progressContext)
    {
        if (progressContext == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The callback runs only here, after the checks have passed.
        task.onSuccess.run();
    }
}
