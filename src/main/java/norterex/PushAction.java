/*
 * Carries out a push of the selected commits in steps, stopping at the first step that fails. It
 * checks that each repository's commit is still pushable, resolves the remotes, and collects the
 * push targets. It then runs validation and asks the user to confirm. Only then does it build one
 * entry per target repository and hand a PushOperation to the application's executor. A stale
 * commit returns a PushOutdatedNotice. Every other stop, and the normal end, returns null.
 */
package norterex;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class PushAction implements SessionTask<Session>
{
    /**
     * Maps each repository node to the commit to push up to in that repository.
     */
    final Map         pushables;
    final CommitSelection        context;
    final PushContext pushCommand;

    PushAction(PushContext pushCommand0, Map pushables0, CommitSelection context0)
    {
        pushCommand = pushCommand0;
        pushables = pushables0;
        context = context0;
    }

    @Override
    public OperationResult execute(final Session session, final ProgressCallback callback, final CancelFlag cancelFlag, final ProgressMonitor progressContext)
    {
        if (session == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (callback == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (cancelFlag == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (progressContext == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // The first commit that is no longer pushable ends the task before any remote is resolved
        // or any dialog is shown.
        for (RepoNode o: (Set<RepoNode>)pushables.keySet())
        {
            final Commit commit = (Commit)pushables.get(o);
            if (!PushContext.isPushable(o, commit, session, cancelFlag))
            {
                return new PushOutdatedNotice(this, commit);
            }
        }

        // Receives a copy of the repository set. A null result ends the task without pushing
        // anything.
        final Map ar = PushRemotes.resolve(new HashSet(pushables.keySet()), MainWindow.getShell(), progressContext);
        if (ar == null)
        {
            return null;
        }

        // Targets are collected before validation and confirmation, but they are used only if both
        // of those pass.
        final Map pr = pushCommand.collectPushTargets(pushables, ar);

        if (!PushValidation.check(pushables.keySet(), MainWindow.getShell(), progressContext))
        {
            return null;
        }

        // The question names the selected commit, formatted with the push command's label format.
        // Declining ends the task without pushing.
        if (!Dialogs.confirm(
            MainWindow.getShell(),
            "Do you want to push changes up to " + CommitLabels.getLabel(context.getCommit(), pushCommand.labelFormat) + "?",
            "All commits up to the selected commit will be pushed to the corresponding repositories.",
            "Push",
            false,
            progressContext))
        {
            return null;
        }

        // writes every entry back while iterating over a copy of the keys
        for (RepoNode o: new HashSet<RepoNode>(ar.keySet()))
        {
            ar.put(o,ar.get(o));
        }

        final PushEntryList pushList = new PushEntryList();
        // Entries are built only for repositories that have targets. Each entry uses that
        // repository's resolved remote and passes false for both flags.
        for (RepoNode o: (Set<RepoNode>)pr.keySet())
        {
            pushList.add(
                new PushEntry(o, (PushRemote)ar.get(o), (PushRefs)pr.get(o), false, false));
        }

        // The push itself runs through the executor, not inside this task, so this method returns
        // null whether or not the push later succeeds.
        pushCommand.application.getOperationExecutor().execute(new PushOperation(pushList), PushContext.createHandler("Push"));
        return null;
    }
}
