package com.miratra.common.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.LayoutNode;

/**
 * Lays out named views in nested split panes, as the layout nodes of {@link #createDefaults()} (or
 * {@link #createFallbackColumns()}) describe: the root's entries side by side, each nested node across its parent
 * (a node holding just one node passes its direction on). The views fill the slots {@link #getView(String)} returns.
 */
public abstract class ViewLayoutPanel {

    private final Composite composite;
    private final Map<String, Composite> views = new HashMap<>();

    protected ViewLayoutPanel(@NotNull Composite parent, @NotNull ViewLayoutConfig config) {
        LayoutNode root = config.isFallbackColumns() ? createFallbackColumns() : createDefaults();
        composite = build(parent, root, SWT.HORIZONTAL);
    }

    protected abstract LayoutNode createDefaults();

    protected abstract LayoutNode createFallbackColumns();

    @NotNull
    public final Composite getComposite() {
        return composite;
    }

    /** The area for the view with the given id, null when the layout has no such view. */
    @Nullable
    public final Composite getView(@NotNull String viewId) {
        return views.get(viewId);
    }

    private SashForm build(Composite parent, LayoutNode node, int orientation) {
        SashForm sash = new SashForm(parent, orientation);
        int[] weights = new int[node.getEntries().size()];
        int i = 0;
        for (LayoutNode.Entry entry : node.getEntries()) {
            weights[i++] = entry.weight;
            if (entry.node != null) {
                int childOrientation = node.getEntries().size() == 1 ? orientation : orientation == SWT.VERTICAL ? SWT.HORIZONTAL : SWT.VERTICAL;
                build(sash, entry.node, childOrientation);
                continue;
            }
            Group group = new Group(sash, SWT.NONE);
            group.setText(Character.toUpperCase(entry.viewId.charAt(0)) + entry.viewId.substring(1));
            group.setLayout(new FillLayout());
            group.setVisible(entry.visible);
            views.put(entry.viewId, group);
        }
        if (weights.length > 0) {
            sash.setWeights(weights);
        }
        return sash;
    }
}
