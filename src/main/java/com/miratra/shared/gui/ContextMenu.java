package com.miratra.shared.gui;

import norterex.AbstractOperation;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * {@link MenuBuilder} under the names the hosting views' context menus use.
 */
public class ContextMenu extends MenuBuilder {

    public ContextMenu(@NotNull Menu menu) {
        super(false, menu);
    }

    public void addAction(@NotNull AbstractOperation operation) {
        addItem(operation);
    }
}
