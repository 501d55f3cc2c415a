/*
 * Repositions the popup when the owner window moves, resizes or is restored, and once more 200 ms
 * later through a timer.
 */
package norterex;

import com.miratra.q.gui.GuiContext;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class PopupRefreshListener implements Runnable, Listener {
  final NotificationPopup popup;

  PopupRefreshListener(NotificationPopup popup) {
    this.popup = popup;
  }

  public void handleEvent(Event event) {
    popup.relayout();
    GuiContext.timerExec(200, this);
  }

  public void run() {
    popup.relayout();
  }
}
