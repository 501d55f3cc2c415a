package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the push actions on a repository share: the remote pushed to last, how commits are named in their questions,
 * and the node whose job queue the pushes run on.
 */
public final class PushContext {

    final CommitLabels labelFormat = CommitLabels.WITH_SUMMARY;
    @NotNull
    final RepoNode application;
    @Nullable
    private volatile String selectedName;

    public PushContext(@NotNull RepoNode application) {
        this.application = application;
    }

    /** The name of the remote pushed to last; null if none. */
    @Nullable
    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(@Nullable String selectedName) {
        this.selectedName = selectedName;
    }

    /** Whether the repository still holds the commit and has not published it yet. */
    public static boolean isPushable(@NotNull RepoNode repository, @NotNull Commit commit, @NotNull Session session, @NotNull CancelFlag cancelFlag) {
        return !cancelFlag.isCancelled() && session.isPushable(commit.getNodeId());
    }

    /** For each repository that has a remote, its commit to push up to. */
    @NotNull
    public Map<RepoNode, PushRefs> collectPushTargets(@NotNull Map pushables, @NotNull Map remotes) {
        Map<RepoNode, PushRefs> result = new LinkedHashMap<>();
        for (Object repository : pushables.keySet()) {
            if (remotes.containsKey(repository)) {
                result.put((RepoNode) repository, new PushRefs(((Commit) pushables.get(repository)).getNodeId()));
            }
        }
        return result;
    }

    @NotNull
    public static JobTitle createHandler(@NotNull String title) {
        return new JobTitle(title);
    }
}
