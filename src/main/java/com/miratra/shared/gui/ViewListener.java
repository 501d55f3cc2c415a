package com.miratra.shared.gui;

import com.miratra.common.gui.ValueListener;

/**
 * A {@link ValueListener} told when a view's content changed.
 */
public interface ViewListener extends ValueListener {
}
