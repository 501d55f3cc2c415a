/*
 * Holds the notification settings, handle and icons until install is called. install creates a
 * StatusBarNotifier, which adds its item to the given status bar, and registers that notifier as
 * the handle's listener so later changes refresh the item.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StatusBarInstaller
{
    private final NotificationManager settings;
    private final NotificationHandle registry;
    private final NotificationIcons icons;

    public StatusBarInstaller(
            @NotNull NotificationManager settings,
            @NotNull NotificationHandle registry,
            @NotNull NotificationIcons icons)
    {
        this.settings = settings;
        this.registry = registry;
        this.icons = icons;
    }

    public void install(@NotNull StatusBar statusBarManager)
    {
        StatusBarNotifier notifier = new StatusBarNotifier(statusBarManager, this.settings, this.icons);
        this.registry.setListener(notifier);
    }
}
