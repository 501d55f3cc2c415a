/*
 * Accepts file changes and exposes the set that delivers them.
 */
package norterex;

import java.util.Collection;

public interface ChangeBroker {
  ChangeBroker NONE = new NoOpChangeBroker();

  void addChanges(Collection event);

  ChangeSet getChangeSet();
}
