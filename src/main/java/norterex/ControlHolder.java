package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The strip beside a collapsible pane's bottom part; its place before or after the part shows whether the
 * pane is expanded.
 */
final class ControlHolder extends Composite {

    ControlHolder(@NotNull Composite parent) {
        super(parent, SWT.NONE);
    }
}
