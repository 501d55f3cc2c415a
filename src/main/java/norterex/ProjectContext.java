package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A loaded log as its list sees it: queries run on its commit graph, and the key its shown commits are
 * resolved from.
 */
public interface ProjectContext {

    @NotNull
    Object compute(@NotNull LogQuery query);

    @NotNull
    NodeKey getCurrentKey();
}
