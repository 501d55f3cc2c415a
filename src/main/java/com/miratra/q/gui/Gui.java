package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.jetbrains.annotations.NotNull;

/**
 * The GUI's fonts and thread checks; thread work is {@link GuiThread}'s.
 */
public final class Gui {

    /** The application's fonts: the display's system font and a bold, larger heading font. */
    public static final class Fonts {
        private Font headingFont;

        private Fonts() {
        }

        @NotNull
        public Font getDefaultFont() {
            return GuiThread.getDisplay().getSystemFont();
        }

        @NotNull
        public synchronized Font getHeadingFont() {
            if (headingFont == null) {
                FontData data = getDefaultFont().getFontData()[0];
                headingFont = new Font(GuiThread.getDisplay(), data.getName(), Math.round(data.getHeight() * 1.25f), SWT.BOLD);
                com.miratra.common.gui.GuiUtil.getResourceRegistry().register(headingFont);
            }
            return headingFont;
        }
    }

    private static final Fonts FONTS = new Fonts();

    private Gui() {
    }

    @NotNull
    public static Fonts getFonts() {
        return FONTS;
    }

    public static void assertNotGuiThread() {
        GuiThread.checkNotGuiThread();
    }

    public static void asyncExec(@NotNull Runnable runnable) {
        GuiThread.asyncExec(runnable);
    }
}
