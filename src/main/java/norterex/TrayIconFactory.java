/*
 * Chooses how the app shows a tray notifier and records once whether a system tray is usable. On
 * Linux a config switch must enable the tray; a missing tray gives a no-op notifier; macOS uses
 * the task bar item; other platforms get an SWT tray icon.
 */
package norterex;

import java.util.Set;

import com.miratra.common.gui.MenuProvider;

import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;
import org.eclipse.swt.widgets.Tray;
import org.jetbrains.annotations.NotNull;

public final class TrayIconFactory {
  private static Boolean trayAvailable;

  public static boolean isTrayAvailable() {
    // Fails unless createTrayNotifier has already run, since only it sets the flag.
    return Assert.notNull(trayAvailable);
  }

  @NotNull
  public static TrayIcon createTrayNotifier(boolean enabled, TrayIconHandle shell, Set normalIcons, Set alternateIcons, @NotNull MenuProvider iconCache) {
    // The flag must still be unset, so createTrayNotifier may run only once.
    Assert.check(null == trayAvailable);

    // On Linux the system tray has to be enabled explicitly.
    if (Platform.isLinux() && !Config2.getBoolean("ui.systemtray.linux.enabled", false)) {
      trayAvailable = false;
      return createNoOpNotifier();
    }

    final Tray tray = shell.getDisplay().getSystemTray();
    if (null == tray) {
      trayAvailable = false;
      return createNoOpNotifier();
    }

    trayAvailable = true;

    // The tray is recorded as available even when notifications are disabled.
    if (!enabled) {
      return createNoOpNotifier();
    }

    if (Platform.isMacOs()) {
      // Do not exit when the last window is closed.
      shell.setExitWhenLastWindowClosed(false);

      // Use the application's task item instead of a tray icon.
      final TaskBar taskBar = shell.getDisplay().getSystemTaskBar();
      if (taskBar != null) {
        final TaskItem taskItem = taskBar.getItem(null);
        if (taskItem != null) {
          return new TaskBarNotifier(taskItem);
        }
      }
      // No task bar or no task item falls back to a no-op notifier.
      return createNoOpNotifier();
    } else {
      final TrayIcon tray2 = SwtTrayIcon.create(normalIcons, alternateIcons, iconCache, tray);
      shell.setExitWhenLastWindowClosed(Config2.getBoolean("exitWhenLastWindowsClosed", false));
      return tray2;
    }
  }

  @NotNull
  public static TrayIcon createNoOpNotifier() {
    return new NoOpTrayNotifier();
  }
}
