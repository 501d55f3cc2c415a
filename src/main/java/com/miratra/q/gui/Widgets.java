package com.miratra.q.gui;

import com.miratra.common.gui.GuiUtil;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * {@link GuiUtil#createComposite(Composite)} under the names the update and notification code use.
 */
public final class Widgets {

    private Widgets() {
    }

    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        return GuiUtil.createComposite(parent);
    }

    @NotNull
    public static Composite createPanel(@NotNull Composite parent) {
        return GuiUtil.createComposite(parent);
    }
}
