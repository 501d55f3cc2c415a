/*
 * Timer callback that republishes a hidden notification only if it is still the owner's pending
 * one, so a newer download notice keeps older ones from returning.
 */
package norterex;

class HideListener implements Runnable {
  final Notice notification;
  final UpdateSuccessNotification parent;

  HideListener(UpdateSuccessNotification parent, Notice n) {
    this.parent = parent;
    this.notification = n;
  }

  @Override
  public void run() {
    if (this.notification != parent.completion.owner.pendingNotification) return;
    parent.completion.owner.scheduler.publish(this.notification);
  }
}
