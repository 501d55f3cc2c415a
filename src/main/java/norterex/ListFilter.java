/*
 * A LogQuery that answers with the commit graph filtered to the fixed set of ids captured at
 * construction. It passes null as the middle filterCommits argument and forwards the caller's
 * navigator.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ListFilter implements LogQuery {

    final AbstractRefreshTask task;
    final Set ids;

    ListFilter(final AbstractRefreshTask task, final Set ids) {
        this.task = task;
        this.ids = ids;
    }

    @Override
    @NotNull
    public List query(@NotNull final NodeNavigator navigator, @NotNull final CommitGraph it) {
        return it.filterCommits(ids, null, navigator);
    }
}
