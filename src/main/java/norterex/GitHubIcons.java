package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The icons of the GitHub state ({@link GitHubDataCache#getStatusIcon()}): the platform's information, warning and
 * working icons.
 */
final class GitHubIcons {

    private GitHubIcons() {
    }

    /** Nothing to tell. */
    @NotNull
    static Image getIdleIcon() {
        return Display.getDefault().getSystemImage(SWT.ICON_INFORMATION);
    }

    /** Not everything could be read. */
    @NotNull
    static Image getPartialIcon() {
        return Display.getDefault().getSystemImage(SWT.ICON_WARNING);
    }

    /** More could be read than was. */
    @NotNull
    static Image getActiveIcon() {
        return Display.getDefault().getSystemImage(SWT.ICON_WORKING);
    }
}
