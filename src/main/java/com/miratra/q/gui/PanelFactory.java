package com.miratra.q.gui;

import com.miratra.common.gui.GuiUtil;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * {@link GuiUtil#createComposite(Composite)} under the name the executables settings use.
 */
public final class PanelFactory {

    private PanelFactory() {
    }

    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        return GuiUtil.createComposite(parent);
    }
}
