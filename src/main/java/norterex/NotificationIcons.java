/*
 * Splits one notification image sheet into 13x13 cells with ImageGrid: cell (0,0) feeds the empty
 * state, and cells (0,1), (0,2) and (0,3) give the info, warning and error icons.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.GuiUtil;
import com.miratra.common.gui.ImageGrid;

public final class NotificationIcons
{
    private final Image emptyIcon;
    private final Image errorIcon;
    private final Image warningIcon;
    private final Image infoIcon;

    public NotificationIcons(@NotNull Image notificationIcons)
    {
        ImageGrid atlas = new ImageGrid(notificationIcons, 13, 13, 0);
        // SWT flag 1 is IMAGE_DISABLE, so the empty state is a disabled-style copy of the first
        // cell. Because this creates a new Image, it is registered with the GUI resource registry.
        this.emptyIcon = new Image(notificationIcons.getDevice(), atlas.getImage(0, 0), 1);
        GuiUtil.getResourceRegistry().register(this.emptyIcon);
        this.infoIcon = atlas.getImage(0, 1);
        this.warningIcon = atlas.getImage(0, 2);
        this.errorIcon = atlas.getImage(0, 3);
    }

    public Image getEmptyIcon()
    {
        return this.emptyIcon;
    }

    public Image getErrorIcon()
    {
        return this.errorIcon;
    }

    public Image getWarningIcon()
    {
        return this.warningIcon;
    }

    public Image getInfoIcon()
    {
        return this.infoIcon;
    }
}
