package com.miratra.common.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Radio buttons of which one is selected, wherever in the window they are.
 */
public class RadioGroup {

    private final List<Button> buttons = new ArrayList<>();

    /** Whether no button was added yet. */
    public boolean isEmpty() {
        return buttons.isEmpty();
    }

    public void add(@NotNull Button button) {
        buttons.add(button);
        button.addListener(SWT.Selection, event -> {
            if (button.getSelection()) {
                for (Button other : buttons) {
                    if (other != button && !other.isDisposed()) {
                        other.setSelection(false);
                    }
                }
            }
        });
    }
}
