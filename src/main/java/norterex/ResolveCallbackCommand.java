/*
 * Dialog action that marks a conflicted file resolved through its ConflictResolver and then runs a
 * callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ResolveCallbackCommand extends AbstractCallbackAction {
    
    @NotNull
    final Runnable callback;
    
    @NotNull
    final ConflictResolver resolver;

    ResolveCallbackCommand(ConflictResolver resolver,
                           Runnable callback) {
        this.resolver = resolver;
        this.callback = callback;
    }
    
    @Override
    protected void perform() {
        // resolve() queues the mark-resolved job; done() follows once that call returns.
        resolver.resolve();
        done();
    }
    
    @Override
    protected void done() {
        // done runs the caller's callback; perform reaches it only after resolve().
        callback.run();
    }
}
