/*
 * Broker that discards added changes and always returns ChangeSet.EMPTY, so firing its set reaches
 * nobody.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

final class NoOpChangeBroker implements ChangeBroker {
  @NotNull
  @Override
  public ChangeSet getChangeSet() {
    return ChangeSet.EMPTY;
  }

  @Override
  public void addChanges(Collection event) {
  }
}
