package com.miratra.core.gui;

import com.miratra.q.gui.UiTheme;

import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;

/**
 * {@link UiTheme} under the names the hosting credentials panel uses.
 */
public final class GuiResources {

    private static final GuiResources INSTANCE = new GuiResources();

    private GuiResources() {
    }

    @NotNull
    public static GuiResources getInstance() {
        return INSTANCE;
    }

    @NotNull
    public Font getLabelStyle() {
        return UiTheme.getInstance().getHintStyle();
    }
}
