package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A branch or tag item selected in a branches tree.
 */
public interface ChangeItem {

    @NotNull
    RevisionChange getRef();
}
