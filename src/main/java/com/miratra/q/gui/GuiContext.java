package com.miratra.q.gui;

import norterex.ProgressMonitor;

import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;

/**
 * {@link GuiThread} and {@link Gui}'s fonts under the names the notification code uses.
 */
public final class GuiContext {

    /** {@link Gui.Fonts} by the names of a popup's parts. */
    public static final class Fonts {
        private Fonts() {
        }

        @NotNull
        public Font headerFont() {
            return Gui.getFonts().getHeadingFont();
        }

        @NotNull
        public Font bodyFont() {
            return Gui.getFonts().getDefaultFont();
        }
    }

    private static final GuiContext INSTANCE = new GuiContext();
    private static final Fonts FONTS = new Fonts();

    private GuiContext() {
    }

    @NotNull
    public static GuiContext getInstance() {
        return INSTANCE;
    }

    @NotNull
    public static Fonts fonts() {
        return FONTS;
    }

    public static void timerExec(int milliseconds, @NotNull Runnable runnable) {
        GuiThread.timerExec(milliseconds, runnable);
    }

    @NotNull
    public ProgressMonitor getParent() {
        return GuiThread.getInstance().getParentWindow();
    }
}
