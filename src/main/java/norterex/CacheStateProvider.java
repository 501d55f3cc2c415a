package norterex;

import com.miratra.q.gui.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * What a window's GitHub data ({@link GitHubDataCache}) tells: whether it is configured for the window's repository,
 * with listeners told when that changes; it is told when a job changed a repository.
 */
public interface CacheStateProvider {

    boolean isConfigured();

    /** Told the provider when {@link #isConfigured()} changes. */
    void addStateListener(@NotNull Listener listener);

    /** A job changed the repository: its data is read again if it is the window's. */
    void onRepositoryChanged(@NotNull RepoHandle repo);
}
