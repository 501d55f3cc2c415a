package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.BranchConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a Git repository as read at one time, with the branch each local branch tracks (its upstream, from the
 * {@code branch.<name>.remote} and {@code .merge} settings).
 */
public final class RefMapping {

    @NotNull
    private final Set<RefName> refs;
    @NotNull
    private final Map<RefName, Ref> upstreams;

    private RefMapping(@NotNull Set<RefName> refs, @NotNull Map<RefName, Ref> upstreams) {
        this.refs = refs;
        this.upstreams = upstreams;
    }

    /** The mapping of the refs ({@link RefName}s) of the repository. */
    @NotNull
    public static RefMapping create(@NotNull RepositoryContext context, @NotNull Collection refNames) {
        Set<RefName> refs = new HashSet<>(refNames);
        Map<RefName, Ref> upstreams = new HashMap<>();
        for (RefName ref : refs) {
            if (!ref.isLocal()) {
                continue;
            }
            String tracked = new BranchConfig(context.getConfig(), ref.getName()).getRemoteTrackingBranch();
            RefName upstream = tracked != null ? RefName.of(tracked) : null;
            NodeId commit = upstream != null && refs.contains(upstream) ? context.findRef(upstream) : null;
            if (commit != null) {
                upstreams.put(ref, new RefLink(upstream, commit));
            }
        }
        return new RefMapping(refs, upstreams);
    }

    /** The branch the local branch tracks, at its commit; null if it tracks none of the refs. */
    @Nullable
    public Ref findRefEntry(@NotNull RefName localBranch) {
        return upstreams.get(localBranch);
    }

    /** Whether the ref is among the repository's. */
    public boolean contains(@NotNull RefName ref) {
        return refs.contains(ref);
    }
}
