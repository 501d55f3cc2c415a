/*
 * Runs on the GUI thread, posted by StatusBarNotifier.onChanged, and writes straight into the
 * notifier's fields. It rebuilds the pending and unread lists from the handle and sets the status
 * bar icon and text. It then either updates an open popup or starts a PopupRetryTask to auto-open
 * one.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class NotificationRefresher implements Runnable
{
    final NotificationHandle source;
    final StatusBarNotifier owner;

    NotificationRefresher(StatusBarNotifier notifier, NotificationHandle handle)
    {
        this.owner = notifier;
        this.source = handle;
    }

    public void run()
    {
        // Both lists are rebuilt from scratch on every change, so they mirror the handle's current
        // notifications.
        this.owner.pendingNotifications.clear();
        this.owner.unreadNotifications.clear();

        List notifications = this.source.getNotifications();
        NotificationState notificationState = this.owner.notificationSettings.getState();
        List newMessages = new ArrayList();
        boolean hasWarning = false;
        boolean hasError = false;

        for (Iterator iterator = notifications.iterator(); iterator.hasNext();)
        {
            Notice notification = (Notice) iterator.next();

            this.owner.pendingNotifications.add(notification);
            hasWarning |= notification.getSeverity() == Severity.WARNING;
            hasError |= notification.getSeverity() == Severity.ERROR;

            // "New" means not yet read and only drives the count in the text. "Unread" means not
            // suppressed and decides whether a popup is auto-opened. The contains check keeps a
            // notification that appears twice from being added twice.
            boolean isNew = !notificationState.isRead(notification);

            if (isNew)
            {
                newMessages.add(notification);
            }

            boolean isUnread = !notificationState.isSuppressed(notification);

            if (isUnread && !this.owner.unreadNotifications.contains(notification))
            {
                this.owner.unreadNotifications.add(notification);
            }

            // The debug prefix is "*" for new and "u" for unread, followed by the flags and the
            // message.
            StatusBarNotifier.log.debug((isNew ? "*" : " ") + (isUnread ? "u" : " ") + OsFlags.describe(notification) + " " + notification.getMessage());
        }

        Image newIcon = null;

        if (notifications.isEmpty())
        {
            // the empty icon is shown, but no icon counts as selected
            this.owner.statusBarItem.setImage(this.owner.icons.getEmptyIcon());
        }
        else if (hasError)
        {
            // Error outranks warning, and warning outranks info. For example, one info and one
            // warning notification give the warning icon.
            newIcon = this.owner.icons.getErrorIcon();
            this.owner.statusBarItem.setImage(newIcon);
        }
        else if (hasWarning)
        {
            newIcon = this.owner.icons.getWarningIcon();
            this.owner.statusBarItem.setImage(newIcon);
        }
        else
        {
            newIcon = this.owner.icons.getInfoIcon();
            this.owner.statusBarItem.setImage(newIcon);
        }

        int newMessageCount = newMessages.size();
        String newText;

        // newIcon stays null only for an empty list. For example, 2 new out of 5 reads "2 new
        // notifications", while 0 new out of 1 reads "1 notification".
        if (newIcon == null)
        {
            newText = "No notifications";
        }
        else if (newMessageCount > 0)
        {
            newText = newMessageCount + " new notification" + (newMessageCount > 1 ? "s" : "");
        }
        else
        {
            int notificationCount = notifications.size();
            newText = notificationCount + " notification" + (notificationCount > 1 ? "s" : "");
        }

        this.owner.statusBarItem.setText(newText);

        // A disposed popup is dropped so a fresh one can be created later.
        if (this.owner.popup != null && this.owner.popup.isDisposed())
        {
            this.owner.popup = null;
        }

        if (this.owner.popup != null)
        {
            // An open popup receives the full pending list, and no automatic popup is attempted.
            this.owner.popup.setNotifications(this.owner.pendingNotifications);
            return;
        }

        if (this.owner.unreadNotifications.isEmpty())
        {
            return;
        }

        Control statusBarControl = this.owner.statusBarItem.getControl();

        if (statusBarControl.isDisposed())
        {
            return;
        }

        Shell shell = statusBarControl.getShell();
        // The task's first check runs immediately on this thread, and it reschedules itself
        // through GUI timers as needed.
        PopupRetryTask popupRetryTask = new PopupRetryTask(this, shell, statusBarControl);
        popupRetryTask.run();
    }
}
