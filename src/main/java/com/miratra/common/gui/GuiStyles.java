package com.miratra.common.gui;

import com.miratra.q.gui.UiTheme;

import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;

/**
 * {@link UiTheme} under the names the pull-request dialogs use.
 */
public final class GuiStyles {

    private static final GuiStyles INSTANCE = new GuiStyles();

    private GuiStyles() {
    }

    @NotNull
    public static GuiStyles getInstance() {
        return INSTANCE;
    }

    @NotNull
    public Font getHintFont() {
        return UiTheme.getInstance().getHintStyle();
    }
}
