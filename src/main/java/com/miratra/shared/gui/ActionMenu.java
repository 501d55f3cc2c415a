package com.miratra.shared.gui;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * {@link ContextMenu} for the actions of a single item.
 */
public final class ActionMenu extends ContextMenu {

    public ActionMenu(@NotNull Menu menu) {
        super(menu);
    }
}
