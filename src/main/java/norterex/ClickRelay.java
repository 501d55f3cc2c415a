/*
 * Bridges an SWT Listener to a Runnable: every event received simply runs the action, and both the
 * event and the owner go unused.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ClickRelay implements Listener
{
    final Runnable action;
    final SwtTrayIcon owner;

    ClickRelay(SwtTrayIcon swttrayicon, Runnable runnable)
    {
        this.owner = swttrayicon;
        this.action = runnable;
    }

    public void handleEvent(Event event)
    {
        this.action.run();
    }
}
