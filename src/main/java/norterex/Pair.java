package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Two values.
 */
public class Pair<A, B> {

    private final A first;
    private final B second;

    public Pair(@Nullable A first, @Nullable B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
