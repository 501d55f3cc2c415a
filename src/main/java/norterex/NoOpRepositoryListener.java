/*
 * Repository listener whose two callbacks do nothing. It backs the shared NO_OP constant for
 * callers that need a listener but ignore its events.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NoOpRepositoryListener implements RepositoryListener {

  @Override
  public void onRepositoryChanged(@Nullable AttributeType location) {
  }

  @Override
  public void onFileChanged(@NotNull File file) {
  }

}
