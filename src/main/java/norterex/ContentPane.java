package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The side content of a collapsible pane's bottom part (drawn in the pane's colours); it shows whether the
 * bottom part is open.
 */
abstract class ContentPane extends Composite {

    @NotNull
    protected final ColorPalette palette;

    protected ContentPane(@NotNull Composite parent, @NotNull ColorPalette palette) {
        super(parent, SWT.NONE);
        this.palette = palette;
    }

    /** Shows the open (or closed) state; redraw: at once. */
    abstract void updateState(boolean open, boolean redraw);
}
