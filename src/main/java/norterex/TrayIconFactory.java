package norterex;

import java.util.Set;

import com.miratra.common.gui.GuiUtils;
import com.miratra.common.gui.IconCache;

import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;
import org.eclipse.swt.widgets.Tray;
import org.jetbrains.annotations.NotNull;

public final class TrayIconFactory {
  private static Boolean trayAvailable;

  public static boolean isTrayAvailable() {
    return Assert.notNull(trayAvailable);
  }

  @NotNull
  public static TrayIcon createTrayNotifier(boolean enabled, AppWindowManager shell, Set normalIcons, Set alternateIcons, @NotNull IconCache iconCache) {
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

    if (!enabled) {
      return createNoOpNotifier();
    }

    if (Platform.isMacOs()) {
      // Do not exit when the last window is closed.
      shell.setExitWhenLastWindowClosed(false);

      // Use the application's task item instead of a tray icon.
      final TaskBar taskBar = GuiUtils.getTaskBar();
      if (taskBar != null) {
        final TaskItem taskItem = taskBar.getItem(null);
        if (taskItem != null) {
          return new TaskBarNotifier(taskItem);
        }
      }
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
