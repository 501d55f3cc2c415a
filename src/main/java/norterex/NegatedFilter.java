/*
 * Wraps a BranchKey to represent its negation. getName, getFullName and toString add a leading
 * '!', while equality and hash code follow the wrapped key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class NegatedFilter implements BranchKey {

    private final BranchKey key;

    public NegatedFilter(@NotNull final BranchKey key) {
        this.key = key;
    }

    @Override
    public String getName() {
        // '!' is a char, but adding it to a String concatenates, so a key named main gives !main.
        return '!' + key.getName();
    }

    @Override
    public String getFullName() {
        return '!' + key.getFullName();
    }

    @Override
    public boolean equals(final Object other) {
        // The exact class check means a subclass never equals a NegatedFilter. Two filters are
        // equal when their wrapped keys are equal.
        if (other == null || other.getClass() != NegatedFilter.class) {
            return false;
        }

        return key.equals(((NegatedFilter) other).key);
    }

    @Override
    public int hashCode() {
        // A NegatedFilter shares its hash code with its bare key, but this class's equals still
        // tells the two apart.
        return key.hashCode();
    }

    @Override
    public String toString() {
        return '!' + key.toString();
    }

    public BranchKey unwrap() {
        return key;
    }
}
