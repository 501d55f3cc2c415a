package com.miratra.q.gui;

/**
 * Where a table's selection is taken from.
 */
public interface SelectionSource {
}
