package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.jetbrains.annotations.NotNull;

/**
 * The looks of hints and informational texts.
 */
public final class UiTheme {

    private static final UiTheme INSTANCE = new UiTheme();
    private Font hintFont;

    private UiTheme() {
    }

    @NotNull
    public static UiTheme getInstance() {
        return INSTANCE;
    }

    /** The font of hints: the system font, a bit smaller. */
    @NotNull
    public synchronized Font getHintStyle() {
        if (hintFont == null) {
            FontData data = GuiThread.getDisplay().getSystemFont().getFontData()[0];
            hintFont = new Font(GuiThread.getDisplay(), data.getName(), Math.max(6, data.getHeight() - 1), SWT.NORMAL);
            com.miratra.common.gui.GuiUtil.getResourceRegistry().register(hintFont);
        }
        return hintFont;
    }

    @NotNull
    public Color getInfoColor() {
        return GuiThread.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE);
    }
}
