package com.miratra.q.gui;

import com.miratra.common.gui.GuiUtil;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * {@link GuiUtil#createComposite(Composite)} under the name the preferences use; the grid is laid out by a
 * GridBuilder.
 */
public final class Panels {

    private Panels() {
    }

    @NotNull
    public static Composite createGrid(@NotNull Composite parent) {
        return GuiUtil.createComposite(parent);
    }
}
