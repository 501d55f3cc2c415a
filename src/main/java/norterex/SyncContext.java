package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A loaded state of a Git log ({@link GraphLoader#getCurrentKey()}): its commit graph and refs.
 */
public interface SyncContext extends NodeKey {

    /** Why the log can't be used (a merge or rebase under way); null if it can. */
    @Nullable
    String getError();

    /** A ref pointing at the commit; null if none does. */
    @Nullable
    Ref findRef(@NotNull NodeId id);

    /** The refs labelling the log's commits ({@link RefItem}s), the plug-ins' too. */
    @NotNull
    List getItems();
}
