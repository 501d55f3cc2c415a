package com.miratra.base.gui;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * GUI helpers under the names the licence and update code use; the work is {@link GuiThread}'s.
 */
public final class GuiUtils {

    /** The application's icons. */
    public static final class Icons {
        private Icons() {
        }

        @NotNull
        public Image getLicenseIcon() {
            return GuiThread.getDisplay().getSystemImage(SWT.ICON_INFORMATION);
        }
    }

    private static final Icons ICONS = new Icons();

    private GuiUtils() {
    }

    public static void timerExec(int milliseconds, @NotNull Runnable runnable) {
        GuiThread.timerExec(milliseconds, runnable);
    }

    @NotNull
    public static Icons getIcons() {
        return ICONS;
    }
}
