package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.Nodeid;

/**
 * The id of a Mercurial changeset: a {@link NodeId} that keeps the hg4j {@link Nodeid} it came from.
 */
public final class HgRevisionId extends NodeId {

    @NotNull
    private final Nodeid nodeid;

    public HgRevisionId(@NotNull Nodeid nodeid) {
        super(nodeid.toString());
        this.nodeid = nodeid;
    }

    @NotNull
    public Nodeid getNodeid() {
        return nodeid;
    }
}
