package com.miratra.core.gui;

/**
 * {@link com.miratra.common.gui.ModelListener} under the name the Git code imports.
 */
public interface ModelListener<T> extends com.miratra.common.gui.ModelListener<T> {
}
