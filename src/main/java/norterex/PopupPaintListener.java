/*
 * Draws a one-pixel border around the popup's client area; width and height shrink by one so the
 * right and bottom lines fall inside.
 */
package norterex;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PopupPaintListener implements Listener {
  final NotificationPopup popup;

  PopupPaintListener(NotificationPopup popup) {
    this.popup = popup;
  }

  public void handleEvent(Event event) {
    Rectangle bounds = popup.shell.getClientArea();
    bounds.width--;
    bounds.height--;
    event.gc.drawRectangle(bounds);
  }
}
