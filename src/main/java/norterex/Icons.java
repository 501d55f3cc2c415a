package norterex;

import com.miratra.common.gui.GuiUtil;
import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Small message icons: the display's error, warning and information images and a drawn close cross.
 */
public final class Icons {
    private static final int CLOSE_SIZE = 12;
    private static Image close;

    private Icons() {
    }

    @NotNull
    public static Image error() {
        return GuiThread.getDisplay().getSystemImage(SWT.ICON_ERROR);
    }

    @NotNull
    public static Image warning() {
        return GuiThread.getDisplay().getSystemImage(SWT.ICON_WARNING);
    }

    @NotNull
    public static Image info() {
        return GuiThread.getDisplay().getSystemImage(SWT.ICON_INFORMATION);
    }

    /** A cross to click for closing; in the GUI thread. */
    @NotNull
    public static synchronized Image close() {
        if (close == null || close.isDisposed()) {
            Display display = GuiThread.getDisplay();
            close = new Image(display, CLOSE_SIZE, CLOSE_SIZE);
            GC gc = new GC(close);
            try {
                gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
                gc.fillRectangle(0, 0, CLOSE_SIZE, CLOSE_SIZE);
                gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
                gc.setLineWidth(2);
                gc.drawLine(2, 2, CLOSE_SIZE - 3, CLOSE_SIZE - 3);
                gc.drawLine(2, CLOSE_SIZE - 3, CLOSE_SIZE - 3, 2);
            } finally {
                gc.dispose();
            }
            GuiUtil.getResourceRegistry().register(close);
        }
        return close;
    }
}
