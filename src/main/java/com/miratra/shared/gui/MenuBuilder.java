package com.miratra.shared.gui;

import norterex.AbstractOperation;
import norterex.Operations;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Fills an SWT menu with items running operations, labels and separators.
 */
public class MenuBuilder {

    private final boolean keepExisting;
    private final Menu menu;
    private boolean separatorPending;

    /** @param keepExisting whether the menu's present items stay (else they are removed first) */
    public MenuBuilder(boolean keepExisting, @NotNull Menu menu) {
        this.keepExisting = keepExisting;
        this.menu = menu;
        if (!keepExisting) {
            for (MenuItem item : menu.getItems()) {
                item.dispose();
            }
        }
    }

    public void addItem(@NotNull AbstractOperation operation) {
        MenuItem item = newItem(SWT.PUSH);
        item.setText(operation.getTitle());
        item.setEnabled(operation.isEnabled());
        item.addListener(SWT.Selection, event -> Operations.execute(operation));
    }

    public void addLabel(@NotNull String text) {
        MenuItem item = newItem(SWT.PUSH);
        item.setText(text);
        item.setEnabled(false);
    }

    /** A separator before the next item, unless that starts or ends the menu. */
    public void addSeparator() {
        separatorPending = menu.getItemCount() > 0;
    }

    /** Ends the filling: a pending separator is dropped. */
    public void complete() {
        separatorPending = false;
    }

    private MenuItem newItem(int style) {
        if (separatorPending) {
            new MenuItem(menu, SWT.SEPARATOR);
            separatorPending = false;
        }
        return new MenuItem(menu, style);
    }
}
