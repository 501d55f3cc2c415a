package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a review operation's background part runs on: the repository of the action's context, which
 * {@link #getSnapshot} opens (close the snapshot when done).
 */
public final class ReviewSelection {

    @NotNull
    public ReviewSnapshot getSnapshot(@NotNull ActionContext context) {
        return new ReviewSnapshot(context.getFile());
    }
}
