package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the remote each repository pushes to: [paths] default-push, else default, else the one chosen last, else
 * its only remote.
 */
public final class PushRemotes {

    private PushRemotes() {
    }

    /** @return the remote of each repository; null if one has none (the user was told) */
    @Nullable
    public static Map<RepoNode, PushRemote> resolve(@NotNull Set<RepoNode> repositories, @Nullable Shell shell, @NotNull ProgressMonitor monitor) {
        Map<RepoNode, PushRemote> result = new LinkedHashMap<>();
        for (RepoNode repository : repositories) {
            RemoteConfig config = repository.getPushSelection().getRemoteConfig();
            TypedName remote = config.findRemote("default-push");
            if (remote == null) {
                remote = config.findRemote("default");
            }
            if (remote == null && repository.getPushContext().getSelectedName() != null) {
                remote = config.findRemote(repository.getPushContext().getSelectedName());
            }
            if (remote == null && config.getRemotes().size() == 1) {
                remote = config.getRemotes().get(0);
            }
            if (remote == null) {
                Dialogs.showWarning(shell, "No remote repository to push " + repository.getRepository().getRoot().getName() + " to.",
                        config.getRemotes().isEmpty() ? "You first need to add a remote repository to push to." : "Set default-push in the repository's [paths].", false, monitor);
                return null;
            }
            result.put(repository, new PushRemote(remote));
        }
        return result;
    }
}
