package norterex;

import java.io.File;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an action runs on; its state tells whether a queued action may run now.
 */
public interface ActionContext {

    /** The state of the view the action was started from (for the branches view: a {@link TreeState}). */
    Object getRebaseInfo();

    /** The action is refreshed (enabled or not) whenever what it runs on changes. */
    void register(@NotNull AbstractBranchAction action);

    /** The repository of the view, as the shelve and branch actions see it; null if the view shows none. */
    @Nullable
    Shelf getShelf();

    /** The items selected in the view. */
    @NotNull
    SelectedItem getItem();

    @NotNull
    TreeSelection getSelection();

    /** The root directory of the repository the action is on. */
    @NotNull
    File getFile();

    /** The Git configuration of the repository the action is on (read now). */
    @NotNull
    default Config getConfig() {
        ReviewSnapshot snapshot = new ReviewSnapshot(getFile());
        try {
            return snapshot.getContext().getConfig();
        } finally {
            snapshot.close();
        }
    }

    /** The remotes of the Git repository the action is on. */
    @NotNull
    default RemoteConfig getRepository() {
        return RemoteConfig.ofGit(getFile());
    }
}
