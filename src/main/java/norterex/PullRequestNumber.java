package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * A generic pair: a {@link Pair} with value equality.
 */
public final class PullRequestNumber<A, B> extends Pair<A, B> {

    public PullRequestNumber(@Nullable A first, @Nullable B second) {
        super(first, second);
    }

    /** The first value, where the pair is a flag and what it is about. */
    public A isEnabled() {
        return getFirst();
    }

    /** The second value, where the pair is a flag and what it is about. */
    public B getKey() {
        return getSecond();
    }

    @Override
    public boolean equals(Object obj) {
        // A plain Pair, or null, never equals a PullRequestNumber, even one holding the same
        // values.
        if (!(obj instanceof PullRequestNumber)) {
            return false;
        }
        PullRequestNumber<?, ?> other = (PullRequestNumber<?, ?>) obj;
        return Objects.equals(getFirst(), other.getFirst()) && Objects.equals(getSecond(), other.getSecond());
    }

    @Override
    public int hashCode() {
        // Built from both values, like equals, so equal pairs hash alike; null values are allowed.
        return Objects.hash(getFirst(), getSecond());
    }
}
