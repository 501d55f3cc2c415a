/*
 * Timer that, on each tick, toggles the owner's showingAlternate flag and reapplies the icon so
 * the tray image alternates. Once the tray item is disposed, ticks do nothing. Its constructor
 * passes the interval, flag and widget unchanged to RepeatingTimer.
 */
package norterex;

import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.swt.widgets.Widget;

import com.miratra.common.gui.RepeatingTimer;

class TrayBlinkTimer extends RepeatingTimer
{
    final TrayItem trayItem;
    final SwtTrayIcon owner;

    TrayBlinkTimer(SwtTrayIcon swttrayicon, int i, boolean flag, Widget widget, TrayItem trayitem)
    {
        super(i, flag, widget);
        this.owner = swttrayicon;
        this.trayItem = trayitem;
    }

    @Override
    protected void onTick()
    {
        if (this.trayItem.isDisposed())
        {
            return;
        }
        else
        {
            this.owner.showingAlternate = !this.owner.showingAlternate;
            this.owner.updateIcon();
            return;
        }
    }
}
