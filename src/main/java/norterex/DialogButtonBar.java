package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The button row of a dialog: EXTRA buttons at the left; PRIMARY buttons, then CANCEL, at the right.
 */
public final class DialogButtonBar {

    @NotNull
    private final ButtonAction okAction;
    private Composite extraPanel;
    private Composite mainPanel;
    @Nullable
    private Button cancelButton;
    @Nullable
    private Button defaultButton;

    DialogButtonBar(@NotNull ButtonAction okAction) {
        this.okAction = okAction;
    }

    @NotNull
    Composite create(@NotNull Composite parent) {
        Composite bar = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        bar.setLayout(layout);
        extraPanel = createPanel(bar, SWT.BEGINNING);
        mainPanel = createPanel(bar, SWT.END);
        return bar;
    }

    @NotNull
    public Button addButton(@NotNull ButtonAction action, @NotNull ButtonPlacement placement) {
        Composite panel = placement == ButtonPlacement.EXTRA ? extraPanel : mainPanel;
        Button button = new Button(panel, SWT.PUSH);
        if (placement == ButtonPlacement.CANCEL) {
            cancelButton = button;
        } else if (placement == ButtonPlacement.PRIMARY && cancelButton != null) {
            button.moveAbove(cancelButton);
        }
        action.attach(button);
        return button;
    }

    @Nullable
    public Button getDefaultButton() {
        return defaultButton;
    }

    void setDefaultButton(@Nullable Button button) {
        defaultButton = button;
    }

    /** Sets the label of the dialog's OK button. */
    public void setOkText(@NotNull String label) {
        okAction.setLabel(label);
    }

    public void setOkLabel(@NotNull String label) {
        okAction.setLabel(label);
    }

    public void setText(@NotNull String label) {
        okAction.setLabel(label);
    }

    @NotNull
    private static Composite createPanel(@NotNull Composite bar, int alignment) {
        Composite panel = new Composite(bar, SWT.NONE);
        RowLayout layout = new RowLayout(SWT.HORIZONTAL);
        layout.marginLeft = layout.marginRight = layout.marginTop = layout.marginBottom = 0;
        layout.fill = true;
        layout.pack = false;
        panel.setLayout(layout);
        panel.setLayoutData(new GridData(alignment, SWT.CENTER, alignment == SWT.END, false));
        return panel;
    }
}
