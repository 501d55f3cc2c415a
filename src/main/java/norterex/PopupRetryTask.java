/*
 * Decides when to auto-open the notification popup by polling with GUI timers. While the shell is
 * hidden or has child shells, it retries every 500 ms and resets its counter. Otherwise it counts
 * checks 100 ms apart and opens the popup for the unread list on the tenth consecutive quiet
 * check. It gives up silently if the shell is disposed, the control is hidden, a popup already
 * exists or nothing is unread. The new popup is stored in the notifier.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.miratra.common.gui.GuiUtil;

class PopupRetryTask implements Runnable
{
    /**
     * Counts consecutive checks with the shell visible and no child shells; either condition
     * resets it to 0.
     */
    private int attempts;
    final Shell shell;
    final Control control;
    final NotificationRefresher refresher;

    PopupRetryTask(
        NotificationRefresher refresher1,
        Shell shell1,
        Control control1)
    {
        this.refresher = refresher1;
        this.shell = shell1;
        this.control = control1;
    }

    public void run()
    {
        if (this.shell.isDisposed())
        {
            return;
        }

        if (!this.shell.isVisible())
        {
            StatusBarNotifier.log.debug("shell not (yet) visible, try again later");
            this.attempts = 0;
            GuiUtil.timerExec(500, this);
            return;
        }

        if (!this.control.isVisible())
        {
            return;
        }

        if (this.refresher.owner.popup != null)
        {
            return;
        }

        if (this.shell.getShells().length > 0)
        {
            StatusBarNotifier.log.debug("there are dialogs, try again later");
            this.attempts = 0;
            GuiUtil.timerExec(500, this);
            return;
        }

        this.attempts++;

        // The first quiet check sets attempts to 1, so the popup opens on the tenth, after nine
        // 100 ms waits.
        if (this.attempts < 10)
        {
            GuiUtil.timerExec(100, this);
            return;
        }

        // Rechecked at the end because refreshes during the waits rebuild the unread list.
        if (this.refresher.owner.unreadNotifications.isEmpty())
        {
            return;
        }

        StatusBarNotifier.log.info("automatically showing notification popup for " + this.refresher.owner.unreadNotifications.size() + " unread notifications");
        this.refresher.owner.popup = new NotificationPopup(this.refresher.owner.unreadNotifications, this.refresher.owner.notificationSettings, this.control);
    }
}
