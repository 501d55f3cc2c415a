package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A question with an OK button, optionally a second way to go (an alternative button) and Cancel. Opened with an
 * action, it runs the action's hook for the button pressed; Cancel runs nothing.
 */
public class ConfirmDialog extends AbstractDialog {

    @Nullable
    private final String alternativeLabel;
    private final boolean cancelable;
    private final boolean cancelDefault;
    private final boolean alternativeDefault;
    private boolean alternativeChosen;

    /**
     * @param cancelDefault Cancel, not OK, is the default button (for what can't be undone)
     * @param helpId        the help page of the dialog, if any
     */
    public ConfirmDialog(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String okLabel,
                         boolean cancelDefault, @Nullable String helpId, @Nullable ProgressMonitor monitor) {
        this(title, message, details, okLabel, DialogIcons.question(), null, true, cancelDefault, false, helpId, monitor);
    }

    public ConfirmDialog(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull Image icon,
                         boolean cancelDefault, @Nullable String helpId, @Nullable ProgressMonitor monitor) {
        this(title, message, details, DialogStrings.okLabel(), icon, null, true, cancelDefault, false, helpId, monitor);
    }

    protected ConfirmDialog(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String okLabel,
                            @Nullable Image icon, @Nullable String alternativeLabel, boolean cancelable, boolean cancelDefault,
                            boolean alternativeDefault, @Nullable String helpId, @Nullable ProgressMonitor monitor) {
        super(SWT.DIALOG_TRIM, message, details, icon, monitor);
        this.alternativeLabel = alternativeLabel;
        this.cancelable = cancelable;
        this.cancelDefault = cancelDefault;
        this.alternativeDefault = alternativeDefault;
        setTitle(title);
        setOkText(okLabel);
        setHelpId(helpId);
    }

    /**
     * A question with two ways to go, over the window of the monitor (else over the shell).
     *
     * @param cancelable         a Cancel button is offered besides the two
     * @param alternativeDefault the alternative, not OK, is the default button
     */
    @NotNull
    public static ConfirmDialog create(@Nullable Shell shell, @NotNull String message, @Nullable String details,
                                       @NotNull String okLabel, @NotNull String alternativeLabel, boolean cancelable,
                                       boolean alternativeDefault, @Nullable ProgressMonitor monitor) {
        return new ConfirmDialog(DialogStrings.title(), message, details, okLabel, DialogIcons.question(), alternativeLabel,
                                 cancelable, false, alternativeDefault, null, parentOf(shell, monitor));
    }

    /** The monitor's window if it is open, else the shell. */
    @Nullable
    static ProgressMonitor parentOf(@Nullable Shell shell, @Nullable ProgressMonitor monitor) {
        return monitor != null && monitor.getShell() != null || shell == null ? monitor : () -> shell;
    }

    /** Opens the dialog; OK runs the action's hook, the alternative button its alternative. */
    public void open(@NotNull ConfirmAction action) {
        if (open(DialogMode.MODAL)) {
            action.invoke();
        } else if (alternativeChosen) {
            action.invokeAlternative();
        }
    }

    /** Whether the dialog was closed with the alternative button (see {@link #open(DialogMode)}). */
    protected boolean isAlternativeChosen() {
        return alternativeChosen;
    }

    @Override
    protected void createButtons(@NotNull DialogButtonBar buttonBar) {
        Button okButton = buttonBar.addButton(getOkAction(), ButtonPlacement.PRIMARY);
        Button defaultButton = okButton;
        if (alternativeLabel != null) {
            Button alternative = buttonBar.addButton(new ButtonAction(alternativeLabel) {
                @Override
                protected void runAction() {
                    alternativeChosen = true;
                    onClose(SWT.CANCEL);
                }
            }, ButtonPlacement.PRIMARY);
            if (alternativeDefault) {
                defaultButton = alternative;
            }
        }
        if (cancelable || alternativeLabel == null) {
            Button cancel = buttonBar.addButton(getCancelAction(), ButtonPlacement.CANCEL);
            if (cancelDefault) {
                defaultButton = cancel;
            }
        }
        setDefaultButton(defaultButton);
    }
}
