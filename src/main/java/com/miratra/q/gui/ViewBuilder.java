package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The frame of a view: a root composite and, inside it with a margin, the content composite.
 */
public final class ViewBuilder {

    private final Composite root;
    private final Composite content;

    private ViewBuilder(@NotNull Composite parent) {
        root = new Composite(parent, SWT.NONE);
        FillLayout layout = new FillLayout();
        layout.marginWidth = 2;
        layout.marginHeight = 2;
        root.setLayout(layout);
        content = new Composite(root, SWT.NONE);
        content.setLayout(new FillLayout());
    }

    @NotNull
    public static ViewBuilder create(@NotNull Composite parent) {
        return new ViewBuilder(parent);
    }

    @NotNull
    public Composite getRoot() {
        return root;
    }

    @NotNull
    public Composite getContent() {
        return content;
    }
}
