package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * An assignee's review of a pull request: the state the assignee gave it, none while it is pending.
 */
public final class Review {

    @Nullable
    private final ReviewState state;

    public Review(@Nullable ReviewState state) {
        this.state = state;
    }

    public boolean isPending() {
        return state == null;
    }

    @Nullable
    public ReviewState getState() {
        return state;
    }
}
