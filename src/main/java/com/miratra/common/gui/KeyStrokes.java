package com.miratra.common.gui;

/**
 * Key strokes as SWT accelerators.
 */
public final class KeyStrokes {

    private KeyStrokes() {
    }

    /** The accelerator of the key (an SWT key code, e.g. SWT.F5) with the modifiers (SWT.MOD1...). */
    public static int create(int modifiers, int keyCode) {
        return modifiers | keyCode;
    }
}
