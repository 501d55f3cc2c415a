package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A group of a grouped tree (e.g. Branches, Tags, Shelves).
 */
public interface GroupNode {
    @NotNull
    String getName();
}
