package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A key of the branch filter: a branch, a bookmark, or one of them negated ({@link NegatedFilter}).
 */
public interface BranchKey {

    /** The name shown to the user. */
    @NotNull
    String getName();

    /** The name qualified by its kind, as a filter is saved; unique among the keys of a repository. */
    @NotNull
    String getFullName();
}
