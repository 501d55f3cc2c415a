package com.miratra.common.gui;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Builds a pop-up menu (e.g. the tray icon's) on the given shell.
 */
public interface MenuProvider {
    @NotNull
    Menu createMenu(@NotNull Shell parent);
}
