package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Picks from a loaded log the commits a set of heads reaches: the loaded nodes on the heads' ancestry, in
 * row order (newest first).
 */
final class SetFilter {

    @NotNull
    List<GraphNode2> filter(@NotNull Set heads, @NotNull BaseLogModel model) {
        return (List<GraphNode2>) model.compute((navigator, graph) -> graph.filterCommits(heads, null, navigator));
    }
}
