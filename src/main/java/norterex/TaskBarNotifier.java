/*
 * Tray notifier that holds the application's task item, which TrayIconFactory returns on macOS in
 * place of a tray icon.
 */
package norterex;

import org.eclipse.swt.widgets.TaskItem;
import org.jetbrains.annotations.NotNull;

final class TaskBarNotifier implements TrayIcon {
  final TaskItem taskItem;

  TaskBarNotifier(final TaskItem taskItem) {
    this.taskItem = taskItem;
  }

  @Override
  public void setTooltip(final String tooltip) {
  }

  @Override
  public void addClickListener(@NotNull Runnable onClick) {
  }
}
