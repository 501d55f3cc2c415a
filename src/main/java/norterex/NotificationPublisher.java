package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Contract for sending notices out and withdrawing them, optionally for good.
 */
public interface NotificationPublisher {
  void publish(@NotNull Notice notice);

  void hide(@NotNull Notice notice, boolean hideForever);
}
