package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands a walk's commits on and notes whether the handler took any: the selector walks again from where the walk
 * stopped until a walk brings nothing new.
 */
final class ChangeTrackingVisitor implements CommitHandler {

    @NotNull
    private final CommitHandler handler;
    @NotNull
    private final boolean[] changed;

    ChangeTrackingVisitor(@NotNull CommitSelector owner, @NotNull CommitHandler handler, @NotNull boolean[] changed) {
        this.handler = handler;
        this.changed = changed;
    }

    @Override
    public boolean handle(@NotNull CommitInfo info, @NotNull RepositoryContext context) {
        boolean taken = handler.handle(info, context);
        if (taken) {
            changed[0] = true;
        }
        return taken;
    }
}
