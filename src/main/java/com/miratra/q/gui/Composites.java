package com.miratra.q.gui;

import com.miratra.common.gui.GuiUtil;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * {@link GuiUtil#createComposite(Composite)} under the name the blame window uses.
 */
public final class Composites {

    private Composites() {
    }

    @NotNull
    public static Composite createPanel(@NotNull Composite parent) {
        return GuiUtil.createComposite(parent);
    }
}
