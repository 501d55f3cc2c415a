package norterex;

import com.miratra.q.gui.GuiThread;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The program's own images (splash, tray icon), drawn in the GUI thread.
 */
final class AppWindows {

    private static final RGB BACKGROUND = new RGB(28, 58, 94);
    private static final RGB FOREGROUND = new RGB(255, 255, 255);

    private static Image splashImage;
    private static Set<Image> trayImages;

    private AppWindows() {
    }

    /**
     * Draws the images that other threads may ask for later; in the GUI thread.
     */
    static synchronized void initialize() {
        GuiThread.assertCurrent();
        if (trayImages == null) {
            trayImages = new LinkedHashSet<>();
            trayImages.add(drawImage(16, 16, "N", 12));
            trayImages.add(drawImage(32, 32, "N", 22));
        }
    }

    @NotNull
    static synchronized Image getSplashImage() {
        if (splashImage == null) {
            splashImage = drawImage(460, 240, AppInfo.getName(), 30);
        }
        return splashImage;
    }

    /**
     * The tray icon in several sizes.
     */
    @NotNull
    static synchronized Set<Image> getTrayImage() {
        return Assert.notNull(trayImages);
    }

    @NotNull
    private static Image drawImage(int width, int height, @NotNull String text, int fontHeight) {
        Display display = GuiThread.getDisplay();
        Image image = new Image(display, width, height);
        GC gc = new GC(image);
        Color background = new Color(display, BACKGROUND);
        Color foreground = new Color(display, FOREGROUND);
        Font font = new Font(display, display.getSystemFont().getFontData()[0].getName(), fontHeight, SWT.BOLD);
        try {
            gc.setBackground(background);
            gc.fillRectangle(0, 0, width, height);
            gc.setForeground(foreground);
            gc.setFont(font);
            Point extent = gc.textExtent(text);
            gc.drawText(text, (width - extent.x) / 2, (height - extent.y) / 2, true);
        } finally {
            font.dispose();
            gc.dispose();
        }
        return image;
    }
}
