/*
 * On a hosting-provider settings change, recomputes the owner's state. It reloads the selection
 * without forcing only if the configured flag now differs from the subclass's settings-enabled
 * answer.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class HostingProvidersListener implements ProvidersChangeListener {
    final GitHubDataCache owner;

    HostingProvidersListener(GitHubDataCache owner) {
        this.owner = owner;
    }

    @Override
    public void onProvidersChanged(@NotNull Set providers) {
        owner.updateState();
        if (owner.isConfigured() != owner.isSettingsEnabled()) {
            owner.reloadSelection(false);
        }
    }
}
