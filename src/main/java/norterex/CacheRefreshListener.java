/*
 * Reacts to repository change events on the GUI thread. It recomputes the owner's configured and
 * GitHub-remote flags, then starts a non-forced primary load only if the owner is configured, has
 * a selection, and has no task queue for that file yet.
 */
package norterex;

import com.miratra.q.gui.GuiThread;
import com.miratra.q.gui.Listener;

class CacheRefreshListener implements Listener<RepositoryChangeEvent> {
    final GitHubDataCache owner;

    CacheRefreshListener(GitHubDataCache owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(RepositoryChangeEvent event) {
        GuiThread.assertCurrent();
        owner.updateState();
        ActionContext selection = owner.currentSelection();
        if (owner.isConfigured() && selection != null) {
            if (!owner.hasCacheFor(selection)) {
                owner.reloadSelection(false);
            }
        }
    }
}
