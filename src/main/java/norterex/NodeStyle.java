package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a ref (branch, bookmark, tag, HEAD) is drawn at a node of the log graph.
 */
public interface NodeStyle {

    boolean isActive();

    boolean isCurrent();

    boolean isTag();

    @NotNull
    String getName();

    @NotNull
    String getLabel();
}
