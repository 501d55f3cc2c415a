package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the git-flow jobs check out, merge, tag or rebase: a ref ({@link RefName}), named as Git resolves it.
 */
public interface Revision {

    /** The name Git resolves: a full ref name ({@code refs/heads/develop}) or {@code HEAD}. */
    @NotNull
    String getFullName();
}
