package norterex;

import com.miratra.common.gui.RadioGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * A radio button of a group of which one is selected: the first of the group is, at first.
 */
public final class RadioOption {

    @NotNull
    private final Button button;

    public RadioOption(@NotNull String text, @NotNull RadioGroup group, @NotNull Composite parent) {
        button = new Button(parent, SWT.RADIO);
        button.setText(text);
        button.setSelection(group.isEmpty());
        group.add(button);
    }

    @NotNull
    public Control getControl() {
        return button;
    }

    public boolean isSelected() {
        return button.getSelection();
    }

    /** The listener is told when the button is selected or unselected. */
    public void addListener(@NotNull Listener listener) {
        button.addListener(SWT.Selection, listener);
    }
}
