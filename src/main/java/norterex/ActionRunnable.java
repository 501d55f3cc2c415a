/*
 * Adapts an info notification's action to a Runnable: running it passes the stored info id to the
 * listener's onInfoAction.
 */
package norterex;

class ActionRunnable implements Runnable {
  final UpdateNotificationListener listener;
  final String version;
  final UpdateCheckHandler owner;

  ActionRunnable(UpdateCheckHandler owner, UpdateNotificationListener listener, String version) {
    this.owner = owner;
    this.listener = listener;
    this.version = version;
  }

  @Override
  public void run() {
    listener.onInfoAction(version);
  }
}
