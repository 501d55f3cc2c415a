/*
 * Receives the chosen merge tool name along with the repository, the monitor and the conflict
 * file. The file may be null when no single conflicted item is selected.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MergeToolCallback {

  void onMergeToolFinished(@NotNull String toolName, @NotNull RepositoryContext repository, @Nullable File conflictFile, @NotNull ProgressMonitor monitor);

}
