package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The head of a branch, named by the branch (hg update to it goes to the branch's tipmost head).
 */
public final class HeadRef extends BookmarkName {

    public HeadRef(@NotNull String branch) {
        super(branch);
    }
}
