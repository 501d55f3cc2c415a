package com.miratra.q.gui;

import com.miratra.common.gui.GuiUtil;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * {@link GuiUtil#createComposite(Composite)} under the name the pull-request dialogs use.
 */
public final class GuiUtils {

    private GuiUtils() {
    }

    @NotNull
    public static Composite createPanel(@NotNull Composite parent) {
        return GuiUtil.createComposite(parent);
    }
}
