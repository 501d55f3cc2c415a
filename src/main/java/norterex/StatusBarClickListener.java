/*
 * Opens the notification popup through StatusBarNotifier.showPopup whenever the status bar item is
 * selected; nothing opens if no notifications are pending.
 */
package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StatusBarClickListener extends SelectionAdapter
{
    final StatusBarNotifier notifier;

    StatusBarClickListener(StatusBarNotifier notifier)
    {
        this.notifier = notifier;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent)
    {
        this.notifier.showPopup();
    }
}
