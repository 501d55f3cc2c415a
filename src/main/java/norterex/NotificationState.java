package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Read and suppressed status of notices, which the implementation tracks by unique key.
 */
public interface NotificationState {
  void markRead(@NotNull Notice notice);

  boolean isRead(@NotNull Notice notice);

  void suppress(@NotNull Notice notice);

  boolean isSuppressed(@NotNull Notice notice);
}
