/*
 * Asks the user whether a conflicted file should be marked resolved and, on confirmation, queues a
 * job that marks that single file resolved. The two ask methods differ in dialog and follow-up:
 * askResolve also runs a caller-supplied callback, askResolveExternal does not. Both end in
 * resolve().
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class ConflictResolver implements ResolveHandler {
    
    @NotNull
    private final RequestInfo file;
    
    @NotNull
    private final OperationQueue runner;

    public ConflictResolver(RequestInfo file, OperationQueue runner) {
        this.file = file;
        this.runner = runner;
    }

    @Override
    public void askResolve(boolean noAutoResolve, @NotNull Runnable callback, @NotNull ProgressMonitor monitor) {
        // The dialog action is a ResolveCallbackCommand, so the callback passed here runs after
        // resolve() returns.
        OptionDialog dialog = OptionDialog.create("Resolve", "Do you want to mark the file as resolved?",
                "Marking the file as resolved is necessary to reset its conflict status.",
                DialogIcons.warning(), "Don't Resolve", true, false, monitor);
        dialog.setAction(new ResolveCallbackCommand(this, callback));
    }

    @Override
    public void askResolveExternal(@NotNull ProgressMonitor monitor) {
        ConfirmDialog dialog = new ConfirmDialog("External Conflict Solver", "Do you want to mark the file as resolved?",
                "The external conflict solver has been started. After you have resolved the conflict, you "
                        + "may mark the file now as resolved to reset its conflict status.", DialogIcons.warning(), false, null, monitor);
        // ResolveCommand only calls resolve(); no callback follows.
        dialog.setAction(new ResolveCommand(this));
    }

    final void resolve() {
        // The file is wrapped in a one-element list because MarkResolvedCommand takes a list of
        // requests.
        runner.run(new MarkResolvedCommand(Collections.singletonList(file)), new JobTitle("Resolve"));
    }
}
