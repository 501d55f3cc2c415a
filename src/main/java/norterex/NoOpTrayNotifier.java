/*
 * Tray icon whose tooltip and click-listener calls do nothing; returned when no tray is shown.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NoOpTrayNotifier implements TrayIcon {
  @Override
  public void setTooltip(final String tooltip) {
  }

  @Override
  public void addClickListener(@NotNull Runnable onClick) {
  }
}
