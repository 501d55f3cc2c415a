/*
 * Per-subscriber view onto a NotificationManagerImpl: a named handle with at most one listener
 * that asks the manager for notices aimed at it or at everyone. The listener is read under the
 * handle's lock but called outside it. Disposing unregisters the handle and drops its notices, and
 * a disposed handle stops notifying.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This class allows to subscribe and unsubscribe to notifications of a specific NotificationManager.
 */
public final class NotificationHandle {
  private final String name;
  private final NotificationManagerImpl manager;
  private NotificationListener listener;
  private boolean disposed;

  NotificationHandle(@NotNull String name, @NotNull NotificationManagerImpl manager) {
    assert name != null;
    assert manager != null;

    this.name = name;
    this.manager = manager;
  }

  @Override public String toString() {
    return name;
  }

  /**
   * Sets the listener that should be notified if anything changes in this handle.
   */
  public void setListener(@NotNull NotificationListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    synchronized (this) {
      this.listener = listener;
    }
    // Fires at once so a new listener sees the current notices without waiting for a change.
    notifyListener();
  }

  public synchronized void dispose() {
    // A second dispose throws instead of being ignored.
    if (disposed) throw new IllegalKindException("Can't dispose multiple times");
    disposed = true;
    manager.removeHandle(this);
  }

  synchronized boolean isDisposed() {
    return disposed;
  }

  void notifyListener() {
    NotificationListener listener;
    synchronized (this) {
      if (this.listener == null || isDisposed()) return;
      listener = this.listener;
    }
    listener.onChanged(this);
  }

  public List getNotifications() {
    return manager.notificationsFor(this);
  }
}
