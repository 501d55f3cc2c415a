package com.miratra.common.gui;

/**
 * Told a value.
 */
public interface ValueListener {
    void onValue(Object value);
}
