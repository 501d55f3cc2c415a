package com.miratra.q.gui;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A view of a window, identified by its id, shown with its caption; optional views may be hidden.
 */
public abstract class DockableView {

    private final String id;
    private final String caption;
    private Control control;

    protected DockableView(@NotNull String id, @NotNull String caption, @NotNull ViewGroup group) {
        this.id = id;
        this.caption = caption;
        group.add(this);
    }

    public abstract boolean isOptional();

    @NotNull
    protected abstract Control createControl(@NotNull Composite parent);

    /** The controls that take the focus when the view is activated. */
    protected abstract Set<Control> getPrimaryControls();

    protected abstract Set<Control> getSecondaryControls();

    @NotNull
    public final String getId() {
        return id;
    }

    @NotNull
    public final String getCaption() {
        return caption;
    }

    /** Creates the view's control in the parent (once). */
    @NotNull
    public final Control create(@NotNull Composite parent) {
        if (control == null) {
            control = createControl(parent);
        }
        return control;
    }

    /** Gives the focus to the first primary (else secondary) control that takes it. */
    public final boolean setFocus() {
        for (Set<Control> controls : java.util.List.of(getPrimaryControls(), getSecondaryControls())) {
            for (Control candidate : controls) {
                if (candidate != null && !candidate.isDisposed() && candidate.setFocus()) {
                    return true;
                }
            }
        }
        return false;
    }
}
