package com.miratra.q.gui;

import norterex.AbstractOperation;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link com.miratra.shared.gui.MenuBuilder} under the names the blame window's context menus use: a group
 * stands apart by separators.
 */
public class MenuBuilder extends com.miratra.shared.gui.MenuBuilder {

    public MenuBuilder(@NotNull Menu menu) {
        super(false, menu);
    }

    public void addAction(@NotNull AbstractOperation operation) {
        addItem(operation);
    }

    /** A group (an action between separators); none for null (a window offers no action there). */
    public void addGroup(@Nullable AbstractOperation group) {
        if (group == null) {
            return;
        }
        addSeparator();
        addItem(group);
        addSeparator();
    }
}
