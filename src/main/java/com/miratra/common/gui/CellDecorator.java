package com.miratra.common.gui;

/**
 * Paints over a list's cells.
 */
public interface CellDecorator {
}
