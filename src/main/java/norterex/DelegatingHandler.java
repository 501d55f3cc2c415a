package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Hands each commit on once, though the selector's repeated walks pass some commits again.
 */
final class DelegatingHandler implements CommitHandler {

    @NotNull
    private final CommitHandler handler;
    private final Set<NodeId> handled = new HashSet<>();

    DelegatingHandler(@NotNull CommitHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean handle(@NotNull CommitInfo info, @NotNull RepositoryContext context) {
        return !handled.add(info.getId()) || handler.handle(info, context);
    }
}
