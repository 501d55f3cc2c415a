/*
 * Repository model that also exposes a branch status snapshot.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitCache extends RepoModel {
  @NotNull BranchSnapshot getStatus();
}
