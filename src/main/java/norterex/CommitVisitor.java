/*
 * Callback for each visited commit node; returning false asks the walk to stop.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitVisitor {
  boolean onCommit(@NotNull GraphNode commitNode) throws RefreshException;
}
