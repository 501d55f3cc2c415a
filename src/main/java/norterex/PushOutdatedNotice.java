/*
 * Result returned by PushAction when a commit is no longer pushable. When applied, it shows a
 * warning that names the commit's id and explains that the push was started on outdated repository
 * information.
 */
package norterex;

class PushOutdatedNotice implements OperationResult
{
    final Commit commit;
    final PushAction action;

    PushOutdatedNotice(PushAction action0, Commit commit0)
    {
        action = action0;
        commit = commit0;
    }

    @Override
    public void apply(final ProgressMonitor progressContext)
    {
        if (progressContext == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The warning names the stale commit, and the explanation points to a refresh that may
        // still be running.
        Dialogs.showWarning(MainWindow.getShell(),
           "Commit " + commit.getId() + " is not pushable anymore.",
           "Probably you have invoked Push on outdated information. This may occur when invoking quickly after modifying the repository when the Refresh is still progressing.",
           false,
           progressContext);
    }
}
