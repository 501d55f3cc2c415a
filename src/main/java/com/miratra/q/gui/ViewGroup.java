package com.miratra.q.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The dockable views of one window.
 */
public final class ViewGroup {

    private final List<DockableView> views = new ArrayList<>();

    void add(@NotNull DockableView view) {
        views.add(view);
    }

    @NotNull
    public List<DockableView> getViews() {
        return Collections.unmodifiableList(views);
    }
}
