package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the selections a collected result hands on.
 */
public final class Selections {

    private Selections() {
    }

    /** The branches, with the working copy's branch as the current one. */
    @NotNull
    public static FileSelection of(@NotNull List<MergeRevisionChange> branches, @Nullable BookmarkName current) {
        return new FileSelection(branches, current);
    }

    /** The tags. */
    @NotNull
    public static ItemSelection of(@NotNull List<PriorityOption> tags) {
        return new ItemSelection(tags);
    }
}
