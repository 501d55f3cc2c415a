package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A revision's id: its full hexadecimal hash. Also called RevisionId.
 */
public class NodeId implements RevisionInfo {

    @NotNull
    private final String hash;

    public NodeId(@NotNull String hash) {
        this.hash = hash;
    }

    @NotNull
    public String getHash() {
        return hash;
    }

    @NotNull
    public String asString() {
        return hash;
    }

    @NotNull
    public String getId() {
        return hash;
    }

    /** The hash as the review records store it. */
    @NotNull
    public String getHex() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NodeId && hash.equals(((NodeId)obj).hash);
    }

    @Override
    public int hashCode() {
        return hash.hashCode();
    }

    @Override
    public String toString() {
        return hash;
    }
}
