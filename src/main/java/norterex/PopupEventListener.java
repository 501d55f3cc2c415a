/*
 * Handles wheel and dispose events on the popup shell. Wheel events step through notices, ignoring
 * any within 100 ms of the last accepted one so a fast scroll does not race through the list. On
 * dispose it unhooks the move and resize refresh listeners from the owner shell and marks every
 * notice in the popup's list as read.
 */
package norterex;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class PopupEventListener implements Listener {
  private long lastWheelTime;
  final Shell shell;
  final Listener refreshListener;
  final NotificationManager manager;
  final NotificationPopup popup;

  PopupEventListener(NotificationPopup popup, Shell shell, Listener refreshListener, NotificationManager manager) {
    this.popup = popup;
    this.shell = shell;
    this.refreshListener = refreshListener;
    this.manager = manager;
  }

  public void handleEvent(Event event) {
    if (event.type == SWT.MouseWheel) {
      long time = System.currentTimeMillis();
      // E.g. wheel events at 0, 50 and 120 ms navigate only at 0 and 120.
      if (time - lastWheelTime < 100) {
        return;
      }
      lastWheelTime = time;
      popup.navigate(event.count);
    }
    else if (event.type == SWT.Dispose) {
      // Mark all displayed notifications as read
      shell.removeListener(SWT.Move, refreshListener);
      shell.removeListener(SWT.Resize, refreshListener);
      NotificationState state = this.manager.getState();
      for (Iterator it = popup.notifications.iterator(); it.hasNext(); ) {
        state.markRead((Notice)it.next());
      }
    }
  }
}
