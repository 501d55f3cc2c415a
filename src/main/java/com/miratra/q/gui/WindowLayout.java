package com.miratra.q.gui;

/**
 * The stored layout of a project's windows: the sizes of the dialogs opened from them, by key.
 */
public class WindowLayout extends DialogSizeStore {
}
