package com.miratra.common.gui;

/**
 * Which of a view layout panel's layouts is shown: the default one or the fallback columns.
 */
public final class ViewLayoutConfig {

    private final boolean fallbackColumns;

    public ViewLayoutConfig(boolean fallbackColumns) {
        this.fallbackColumns = fallbackColumns;
    }

    public boolean isFallbackColumns() {
        return fallbackColumns;
    }
}
