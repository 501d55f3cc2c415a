package norterex;

import com.miratra.q.gui.SelectionGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * One choice of SSH client: a radio button in the group of choices.
 */
public final class SshOptionPanel {

    /** The setting the chosen client is kept under (its label). */
    public static final String CLIENT_KEY = "ssh.client";

    @NotNull
    private final String label;
    @NotNull
    private final Button button;

    public SshOptionPanel(@NotNull String label, @NotNull SelectionGroup group, @NotNull Composite parent) {
        this.label = label;
        button = new Button(parent, SWT.RADIO);
        button.setText(label);
        group.add(button);
    }

    public boolean isSelected() {
        return button.getSelection();
    }

    public void select() {
        button.setSelection(true);
        button.notifyListeners(SWT.Selection, null);
    }

    @NotNull
    public Control getControl() {
        return button;
    }

    /** Keeps this client as the chosen one if it is selected. */
    public void apply(@NotNull SettingsModel settings) {
        if (isSelected()) {
            settings.put(CLIENT_KEY, label);
        }
    }
}
