/*
 * A LogQuery that checks whether one commit survives the navigator's filtering. It looks the id up
 * in the graph, filters a singleton set holding that commit, and adds the commit to the result
 * only if the filter kept it. An unknown id or a filtered-out commit gives an empty result.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SelectionFilter implements LogQuery {

    final AbstractRefreshTask task;
    final NodeId id;

    SelectionFilter(final AbstractRefreshTask task, final NodeId id) {
        this.task = task;
        this.id = id;
    }

    @Override
    @NotNull
    public QueryResult query(@NotNull final NodeNavigator navigator, @NotNull final CommitGraph it) {
        final QueryResult result = new QueryResult();
        final NodeNameHolder head = it.findCommit(id);
        if (head == null) {
            return result;
        }

        final Set ids = Collections.singleton(head);
        final List commits = it.filterCommits(ids, null, navigator);

        if (commits.contains(head)) {
            result.add(head);
        }

        return result;
    }
}
