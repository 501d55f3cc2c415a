/*
 * Receives the ChangeBatch that ChangeSet delivers for a registered watch root.
 */
package norterex;

public interface ChangeListener {
  void onChanges(ChangeBatch update);
}
