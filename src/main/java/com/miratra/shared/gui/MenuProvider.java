package com.miratra.shared.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link com.miratra.common.gui.MenuProvider} that fills a given menu.
 */
public interface MenuProvider extends com.miratra.common.gui.MenuProvider {

    /** @param location where the menu opens, null if not at the mouse */
    void populateMenu(@NotNull Menu menu, @Nullable Point location);

    @NotNull
    @Override
    default Menu createMenu(@NotNull Shell parent) {
        Menu menu = new Menu(parent, SWT.POP_UP);
        populateMenu(menu, null);
        return menu;
    }
}
