package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * A pair of two values (the first commit uses this name for a generic pair).
 */
public final class PullRequestNumber<A, B> {
    @Nullable
    private final A first;
    @Nullable
    private final B second;

    public PullRequestNumber(@Nullable A first, @Nullable B second) {
        this.first = first;
        this.second = second;
    }

    @Nullable
    public A getFirst() {
        return first;
    }

    @Nullable
    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PullRequestNumber)) {
            return false;
        }
        PullRequestNumber<?, ?> other = (PullRequestNumber<?, ?>) obj;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
