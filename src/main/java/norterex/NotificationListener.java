/*
 * Callback invoked with the handle whose visible notices may have changed.
 */
package norterex;

public interface NotificationListener {
  void onChanged(NotificationHandle handle);
}
