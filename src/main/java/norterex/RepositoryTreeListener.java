package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told what happens to a repository tree: a refresh starts, nodes change, an action runs, a node's event.
 */
public interface RepositoryTreeListener {

    void onStart(@NotNull TreeState state);

    void onFilter(@NotNull TreeChangeEvent event);

    void onAction(@NotNull TreeState state, @NotNull TreeAction action);

    void onEvent(TreeEvent event);
}
