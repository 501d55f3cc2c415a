package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * You can create a handle which filters the published notifications.
 */
public interface NotificationManager extends NotificationPublisher {
  /**
   * Store for the read and suppressed flags; NotificationManagerImpl returns itself.
   */
  @NotNull NotificationState getState();

  /**
   * Creates a handle on the manager, which allows you to filter the notifications returned through getNotifications().<br>
   * Use this if you want some visual component to listen for changes of the notifications, which interest them.
   */
  NotificationHandle createHandle(@NotNull String name);
}
