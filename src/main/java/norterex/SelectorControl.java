package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A read-only combo with its caption label (laid out by {@link GridBuilder} as label and field).
 */
public final class SelectorControl {

    private final Label label;
    private final Combo combo;

    SelectorControl(@NotNull String caption, @NotNull Composite parent) {
        label = new Label(parent, SWT.NONE);
        label.setText(caption);
        combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
    }

    @NotNull
    public Combo getCombo() {
        return combo;
    }

    @NotNull
    public Control getControl() {
        return combo;
    }

    @NotNull
    public Control getLabel() {
        return label;
    }
}
