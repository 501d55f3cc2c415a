/*
 * SWT implementation of a tray icon. create picks a normal and an optional alternate image near 16
 * pixels wide and adds a TrayItem to the tray. It also builds a context menu on a new shell, which
 * TrayMenuListener shows on menu-detect. A TrayBlinkTimer flips showingAlternate on each tick, and
 * updateIcon applies the matching image. Click actions run on the tray item's default selection.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.MenuProvider;
import com.miratra.common.gui.RepeatingTimer;

final class SwtTrayIcon implements TrayIcon
{
    private static final Logger2 log = LoggerFactory.getLogger("sc.systemtray.impl.swt");

    @NotNull
    private final TrayItem trayItem;
    @NotNull
    private final Image normalIcon;
    @Nullable
    private final Image alternateIcon;
    @NotNull
    private final RepeatingTimer blinker;

    /**
     * Flipped by TrayBlinkTimer; updateIcon reads it to choose between the two images.
     */
    boolean showingAlternate;

    @NotNull
    public static TrayIcon create(
        @NotNull Set normalIcons,
        @Nullable Set alternateIcons,
        @NotNull MenuProvider menuFactory,
        @NotNull Tray tray)
    {
        final Image normalIcon = pickIcon(16, normalIcons);
        final Image alternateIcon = alternateIcons != null ? pickIcon(16, alternateIcons) : null;

        TrayItem trayItem = new TrayItem(tray, SWT.NONE);

        trayItem.setImage(normalIcon);

        Menu menu = menuFactory.createMenu(new Shell(tray.getDisplay(), SWT.NONE));

        trayItem.addListener(SWT.MenuDetect, new TrayMenuListener(menu));

        return new SwtTrayIcon(trayItem, normalIcon, alternateIcon);
    }

    private SwtTrayIcon(@NotNull TrayItem trayItem, @NotNull Image normalIcon, @Nullable Image alternateIcon)
    {
        this.trayItem = trayItem;
        this.normalIcon = normalIcon;
        this.alternateIcon = alternateIcon;
        // The timer flips the image on each tick and stops changing it once the tray item is
        // disposed.
        this.blinker = new TrayBlinkTimer(this, 500, true, trayItem, trayItem);
    }

    @Override
    public void addClickListener(@NotNull Runnable runnable)
    {
        // Listens for SWT.DefaultSelection, not plain Selection; each call adds one more listener.
        trayItem.addListener(SWT.DefaultSelection, new ClickRelay(this, runnable));
    }

    @Override
    public void setTooltip(String text)
    {
        trayItem.setToolTipText(text);
    }

    final void updateIcon()
    {
        trayItem.setImage(showingAlternate ? alternateIcon : normalIcon);
    }

    /**
     * Returns the first icon exactly idealSize wide, otherwise the widest one seen. For example,
     * widths {24, 48} give 48, and {24, 16} give 16. With a set ordered {48, 16}, the loop first
     * keeps 48 and then breaks on 16. An empty set leaves null and trips the assertion when
     * assertions are enabled.
     */
    private static Image pickIcon(int idealSize, @NotNull Set icons)
    {
        Image bestIcon = null;
        int bestSize = 0;

        for (Image icon : (Set<Image>) icons)
        {
            int currentSize = icon.getBounds().width;

            if (currentSize == idealSize)
            {
                bestIcon = icon;
                bestSize = currentSize;
                break;
            }

            if (bestIcon == null || currentSize > bestSize)
            {
                bestIcon = icon;
                bestSize = currentSize;
            }
        }

        assert bestIcon != null;

        log.info("using tray icon " + bestSize);

        return bestIcon;
    }
}
