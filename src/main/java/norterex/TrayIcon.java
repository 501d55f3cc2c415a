/*
 * Minimal tray icon contract: register click actions and set the tooltip text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface TrayIcon
{
    void addClickListener(@NotNull Runnable runnable);
    void setTooltip(String text);
}
