/*
 * Dialog action that marks a conflicted file resolved by delegating to its ConflictResolver, with
 * no follow-up callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ResolveCommand extends AbstractAction {
    
    @NotNull
    final ConflictResolver resolver;
    
    ResolveCommand(ConflictResolver resolver) {
        this.resolver = resolver;
    }
    
    @Override
    protected void perform() {
        resolver.resolve();
    }
}
