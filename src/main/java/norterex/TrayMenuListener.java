/*
 * Shows the tray context menu when a menu-detect event arrives. If the menu has already been
 * disposed, the event is ignored.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

final class TrayMenuListener implements Listener
{
    final Menu menu;

    TrayMenuListener(Menu menu1)
    {
        this.menu = menu1;
    }

    public void handleEvent(Event event)
    {
        if (this.menu.isDisposed())
        {
            return;
        }
        else
        {
            this.menu.setVisible(true);
            return;
        }
    }
}
