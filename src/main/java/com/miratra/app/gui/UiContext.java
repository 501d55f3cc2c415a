package com.miratra.app.gui;

import com.miratra.common.gui.GuiResources;

import org.jetbrains.annotations.NotNull;

/**
 * What the views of a window share: the icons.
 */
public final class UiContext {

    private final GuiResources images = new GuiResources();

    @NotNull
    public GuiResources getImages() {
        return images;
    }
}
