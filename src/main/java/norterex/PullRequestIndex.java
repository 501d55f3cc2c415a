package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Which fetched pull request a local commit is: the commits of the local pull request refs
 * ({@code refs/pulls/<number>}, see {@link PullRequestParser#entriesOf}).
 */
final class PullRequestIndex {

    private PullRequestIndex() {
    }

    /** The pull request of each commit a local pull request ref points to. */
    @NotNull
    static Map<NodeId, PullRequestEntry> of(@NotNull ReviewSnapshot snapshot) {
        Map<NodeId, PullRequestEntry> index = new HashMap<>();
        for (RefLink link : PullRequestParser.entriesOf(snapshot)) {
            index.put(link.getNodeId(), new PullRequestEntry(Assert.notNull(PullRequestParser.numberOf(link.getName())).getFirst()));
        }
        return index;
    }
}
