/*
 * Status bar indicator for notifications. It owns the pending and unread lists, the status bar
 * item and the current popup. NotificationRefresher and PopupRetryTask read and change these
 * fields directly. Change callbacks are moved to the GUI thread before any of that state is
 * touched. It starts with the empty icon and "No notifications".
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.GuiUtil;

final class StatusBarNotifier implements NotificationListener
{
    static final Logger2 log = LoggerFactory.getLogger("sc.notification.statusbar");

    /**
     * Pending holds every current notification and unread holds those not suppressed;
     * NotificationRefresher rebuilds both on each change.
     */
    final List pendingNotifications;
    final List unreadNotifications;
    final NotificationManager notificationSettings;
    final NotificationIcons icons;
    final StatusBarItem statusBarItem;

    /**
     * May be null or refer to a disposed popup, so every user checks isDisposed before reusing it.
     */
    NotificationPopup popup;

    public StatusBarNotifier(@NotNull StatusBar statusBarManager, @NotNull NotificationManager notificationSettings, @NotNull NotificationIcons icons)
    {
        pendingNotifications = new ArrayList();
        unreadNotifications = new ArrayList();

        this.notificationSettings = notificationSettings;
        this.icons = icons;

        // The item is created with the info icon and immediately switched to the empty state
        // below.
        statusBarItem = statusBarManager.addItem(
                this.icons.getInfoIcon(),
                new StatusBarClickListener(this));

        statusBarItem.setImage(this.icons.getEmptyIcon());
        statusBarItem.setText("No notifications");
    }

    @Override
    public void onChanged(@NotNull NotificationHandle handle)
    {
        // The refresh is posted with asyncExec, so the list and widget updates run on the GUI
        // thread.
        GuiUtil.asyncExec(new NotificationRefresher(this, handle), true);
    }

    /**
     * Manual opening from a click. It does nothing with no pending notifications, and a live popup
     * just receives the pending list. A disposed popup is replaced by a new one anchored at the
     * status bar control. It shows all pending notifications, not only unread ones.
     */
    final void showPopup()
    {
        if (this.pendingNotifications.isEmpty())
        {
            return;
        }

        log.info("manually showing notification popup with " + this.pendingNotifications.size() + " notifications");

        if (this.popup != null)
        {
            if (!this.popup.isDisposed())
            {
                this.popup.setNotifications(this.pendingNotifications);
                return;
            }

            this.popup = null;
        }

        Control statusBarControl = this.statusBarItem.getControl();
        this.popup = new NotificationPopup(this.pendingNotifications, this.notificationSettings, statusBarControl);
    }
}
