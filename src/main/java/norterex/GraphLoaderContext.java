package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the actions on the commits of a Git log ({@link GraphLoader}) run on.
 */
public interface GraphLoaderContext {

    /** The log's repository. */
    @NotNull
    ActionContext getActionContext();
}
