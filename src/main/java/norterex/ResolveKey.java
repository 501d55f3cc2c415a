package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Something looked up in a loaded log, see {@link BaseLogModel#resolve(ResolveKey)}.
 */
public interface ResolveKey {

    @Nullable
    Object resolveIn(@NotNull RepoModel model);
}
