package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a node of the commit graph shows: the revision and its one-line summary.
 */
public interface NodeContent {

    @NotNull
    NodeId getRevision();

    @NotNull
    String getSummary();

    @NotNull
    java.util.Date getDate();
}
