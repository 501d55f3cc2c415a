package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Changed files grouped by directory.
 */
public interface ChangeTree {

    /** The files of the directory; of none (top level) for null. */
    @NotNull
    Set getLeaves(@Nullable GroupItem group);

    @NotNull
    Set getGroups();
}
