package com.miratra.q.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * The sizes of dialogs by key: the size a dialog last had, else its default.
 */
public class DialogSizeStore {

    private final Map<String, Point> sizes = new HashMap<>();

    @NotNull
    public synchronized Point getSize(@NotNull String key, int defaultWidth, int defaultHeight) {
        Point size = sizes.get(key);
        return size != null ? new Point(size.x, size.y) : new Point(defaultWidth, defaultHeight);
    }

    public synchronized void setSize(@NotNull String key, @NotNull Point size) {
        sizes.put(key, new Point(size.x, size.y));
    }
}
