package com.miratra.common.gui;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * {@link GuiUtil#createComposite(Composite)} under the name the repository dialogs use.
 */
public final class GuiFactory {

    private GuiFactory() {
    }

    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        return GuiUtil.createComposite(parent);
    }
}
