/*
 * Receives notice that a repository location changed, where the location may be null, or that a
 * single file changed. NO_OP ignores both events.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RepositoryListener {

  RepositoryListener NO_OP = new NoOpRepositoryListener();

  void onRepositoryChanged(@Nullable AttributeType location);

  void onFileChanged(@NotNull File file);

}
