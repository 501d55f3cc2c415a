package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs (labels) of the commits of a Git log, by commit.
 */
public interface RevisionLookup {

    /**
     * The refs ({@link Ref}) pointing at the commit; refs added to it show there.
     *
     * @param create make the collection if the commit has none yet (else null is returned then)
     */
    @Nullable
    Collection refsFor(@NotNull NodeId id, boolean create);
}
