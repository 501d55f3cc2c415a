package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the modal SWT dialogs: a header (heading, description, icon), a message line, the content a subclass
 * creates and a button bar (OK and Cancel unless a subclass adds its own). OK runs only when all registered
 * validators pass; then the subclass hooks run and the dialog closes.
 */
public abstract class AbstractDialog implements WindowContext {

    /**
     * Width hint for the wrapping labels, so long text wraps at 420 pixels instead of widening the
     * dialog to a single line.
     */
    private static final int CONTENT_WIDTH = 420;

    /** Controls a subclass disables while busy; the first one gets the focus when the dialog opens. */
    protected final List<Control> controls = new ArrayList<>();

    /** The window context fields of this dialog open their own dialogs over. */
    protected final WindowContext dialogContext = this;

    /** Checks the input again: fields call it when their text changes. */
    protected final Listener listener = event -> validate();

    private final int style;
    @Nullable
    private final String heading;
    @Nullable
    private String description;
    @Nullable
    private Image icon;
    @Nullable
    private final ProgressMonitor parent;
    @NotNull
    private final ButtonAction okAction = new CloseAction("OK", SWT.OK);
    @NotNull
    private final ButtonAction cancelAction = new CloseAction("Cancel", SWT.CANCEL);
    @NotNull
    private final DialogButtonBar buttonBar = new DialogButtonBar(okAction);
    @NotNull
    private final Validators validators = new Validators();
    @NotNull
    private final Header header = new Header();
    @NotNull
    private String title = "";
    @Nullable
    private String helpId;
    @Nullable
    private Point sizeHint;
    @Nullable
    private String errorMessage;
    private final List<String> warnings = new ArrayList<>();
    @Nullable
    private Shell shell;
    @Nullable
    private Label descriptionLabel;
    @Nullable
    private Label messageLabel;
    private boolean confirmed;

    protected AbstractDialog(int style, @Nullable ProgressMonitor parent) {
        this(style, null, null, null, parent);
    }

    protected AbstractDialog(int style, @Nullable String heading, @Nullable String description, @Nullable ProgressMonitor parent) {
        this(style, heading, description, null, parent);
    }

    protected AbstractDialog(int style, @Nullable String heading, @Nullable String description, @Nullable Image icon, @Nullable ProgressMonitor parent) {
        this.style = style;
        this.heading = heading;
        this.description = description;
        this.icon = icon;
        this.parent = parent;
    }

    /**
     * Shows the dialog over its parent window and returns when it is closed (in the GUI thread).
     *
     * @return the dialog was confirmed with OK
     */
    public boolean open(@NotNull DialogMode mode) {
        // Shells and widgets may only be created on the display's thread, and the event loop below
        // must run there too.
        GuiThread.assertCurrent();
        Shell parentShell = parent != null ? parent.getShell() : null;
        // The dialog is always application modal, whatever style the subclass passes.
        int shellStyle = style | SWT.APPLICATION_MODAL;
        // A disposed parent cannot own a shell, so the dialog then opens as a top-level shell of
        // the display.
        Shell dialogShell = parentShell != null && !parentShell.isDisposed() ? new Shell(parentShell, shellStyle) : new Shell(GuiThread.getDisplay(), shellStyle);
        shell = dialogShell;
        dialogShell.setText(title);
        dialogShell.setData("helpId", helpId);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 12;
        layout.marginHeight = 12;
        layout.verticalSpacing = 10;
        dialogShell.setLayout(layout);

        Control headerControl = createMessagePanel(dialogShell);
        if (headerControl != null) {
            headerControl.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        }
        // The message line starts hidden and excluded from the layout, so it takes no space until
        // showMessages has text for it.
        Label message = new Label(dialogShell, SWT.WRAP);
        GridData messageData = new GridData(SWT.FILL, SWT.TOP, true, false);
        messageData.widthHint = CONTENT_WIDTH;
        messageData.exclude = true;
        message.setLayoutData(messageData);
        message.setVisible(false);
        messageLabel = message;
        Control content = createContents(dialogShell);
        if (content != null) {
            content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        }
        Composite bar = buttonBar.create(dialogShell);
        bar.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
        // Runs after the bar exists, so an override can add its own buttons to it.
        createButtons(buttonBar);

        // Closing from the window frame is vetoed and routed through onClose(SWT.CANCEL). The
        // close hook runs, the result is "not confirmed", and onClose disposes the shell.
        dialogShell.addListener(SWT.Close, e -> {
            e.doit = false;
            onClose(SWT.CANCEL);
        });
        dialogShell.pack();
        // The width is never below the packed width, and the height is never below the packed
        // height. Example: packed 460x300 with hint 600xSWT.DEFAULT gives width 600 and the
        // content's height, but at least 300.
        if (sizeHint != null) {
            Point size = dialogShell.computeSize(Math.max(sizeHint.x, dialogShell.getSize().x), sizeHint.y);
            dialogShell.setSize(size.x, Math.max(size.y, dialogShell.getSize().y));
        }
        placeOver(dialogShell, parentShell);
        Display display = dialogShell.getDisplay();
        // onOpen may already close the dialog, so the shell is checked before it is shown.
        onOpen();
        if (!dialogShell.isDisposed()) {
            check();
            // Validator failures are not shown on first display; they still keep OK disabled. Only
            // errors and warnings set explicitly are visible.
            validationMessage = null;
            showMessages();
            dialogShell.open();
            focusDefault();
        }
        // Nested event loop: open returns only after the shell is disposed, whichever way it
        // closed.
        while (!dialogShell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return confirmed;
    }

    /** Opens the dialog (see {@link #open(DialogMode)}) and, if it was confirmed, runs the action. */
    public void open(@NotNull AbstractAction action) {
        // Cancel or a window close leaves the action unrun.
        if (open(DialogMode.MODAL)) {
            action.invoke();
        }
    }

    /**
     * Opens the dialog at once and blocks like open(AbstractAction); the action is not stored.
     */
    public void setAction(@NotNull AbstractAction action) {
        open(action);
    }

    /**
     * Opens the dialog at once and blocks like open(AbstractAction); the action is not stored.
     */
    public void setOkAction(@NotNull AbstractAction action) {
        open(action);
    }

    /**
     * Opens the dialog at once and blocks like open(AbstractAction); the action is not stored.
     */
    public void show(@NotNull AbstractAction action) {
        open(action);
    }

    // Hooks for subclasses ----------------------------------------------------------------------------------------

    /**
     * Creates the header: heading, description and icon.
     */
    @Nullable
    protected Control createMessagePanel(@NotNull Composite parent) {
        // Without a header there is no description label, so a later Header.setMessage only stores
        // the text.
        if (heading == null && description == null && icon == null) {
            return null;
        }
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 12;
        panel.setLayout(layout);
        Composite texts = new Composite(panel, SWT.NONE);
        GridLayout textLayout = new GridLayout(1, false);
        textLayout.marginWidth = 0;
        textLayout.marginHeight = 0;
        texts.setLayout(textLayout);
        texts.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        if (heading != null) {
            Label headingLabel = new Label(texts, SWT.WRAP);
            headingLabel.setText(heading);
            // SWT fonts hold native resources, so the derived bold font is disposed together with
            // the label.
            FontData[] fontData = headingLabel.getFont().getFontData();
            for (FontData data : fontData) {
                data.setStyle(SWT.BOLD);
            }
            Font bold = new Font(headingLabel.getDisplay(), fontData);
            headingLabel.setFont(bold);
            headingLabel.addListener(SWT.Dispose, e -> bold.dispose());
            headingLabel.setLayoutData(wrapping());
        }
        // Created even for a null description, so Header.setMessage can fill it in later.
        Label descLabel = new Label(texts, SWT.WRAP);
        descLabel.setText(description != null ? description : "");
        descLabel.setLayoutData(wrapping());
        descriptionLabel = descLabel;
        if (icon != null) {
            Label iconLabel = new Label(panel, SWT.NONE);
            iconLabel.setImage(icon);
            iconLabel.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
        }
        return panel;
    }

    /** Creates the dialog's content; the default is none. */
    @Nullable
    protected Control createContents(@NotNull Composite parent) {
        // Each of these methods only delegates to the next, down to createContent, which returns
        // null. Overriding an earlier one bypasses the later ones.
        return createDialogArea(parent);
    }

    @Nullable
    protected Control createDialogArea(@NotNull Composite parent) {
        return createControl(parent);
    }

    @Nullable
    protected Control createControl(@NotNull Composite parent) {
        return buildControl(parent);
    }

    @Nullable
    protected Control buildControl(@NotNull Composite parent) {
        return createContent(parent);
    }

    @Nullable
    protected Control createContent(@NotNull Composite parent) {
        return null;
    }

    /** Adds the buttons; the default is OK and Cancel. */
    protected void createButtons(@NotNull DialogButtonBar buttonBar) {
        // OK is the default button, so Enter presses OK, which still goes through validation.
        Button okButton = buttonBar.addButton(okAction, ButtonPlacement.PRIMARY);
        buttonBar.addButton(cancelAction, ButtonPlacement.CANCEL);
        setDefaultButton(okButton);
    }

    /** Called when the dialog's controls exist, before it is shown. */
    protected void onOpen() {
    }

    /** Gives the focus to the first control, else to the default button. */
    protected void focusDefault() {
        for (Control control : controls) {
            // setFocus returns false for a control that cannot take focus; the next control is
            // tried.
            if (!control.isDisposed() && control.isEnabled() && control.setFocus()) {
                return;
            }
        }
        Button button = buttonBar.getDefaultButton();
        if (button != null && !button.isDisposed()) {
            button.setFocus();
        }
    }

    /** OK was pressed: closes the dialog as confirmed if the input is valid. */
    protected void performOk() {
        // Validators run again here, so a stale enabled state of OK cannot skip validation.
        if (!validate()) {
            return;
        }
        // The hooks run before onClose disposes the shell, so they can still read the widgets.
        saveSelection();
        initialize();
        onFinish();
        onOk();
        onClose(SWT.OK);
    }

    /** Hooks run in this order when OK closes the dialog: subclasses take over the input here. */
    protected void saveSelection() {
    }

    protected void initialize() {
    }

    protected void onFinish() {
    }

    protected void onOk() {
    }

    /** Closes the dialog; SWT.OK marks it confirmed. */
    protected void onClose(int returnCode) {
        // Every code other than SWT.OK counts as not confirmed.
        confirmed = returnCode == SWT.OK;
        // The hook runs while the widgets still exist.
        onClose();
        if (shell != null && !shell.isDisposed()) {
            shell.dispose();
        }
    }

    /** Called when the dialog closes. */
    protected void onClose() {
    }

    // Validation and messages -------------------------------------------------------------------------------------

    /**
     * Runs the validators; shows the first problem and enables OK only if there is none.
     *
     * @return the input is valid
     */
    protected boolean validate() {
        boolean valid = check();
        showMessages();
        return valid;
    }

    @Nullable
    private String validationMessage;

    /**
     * While an explicit error message is set, the validators are not run and OK stays disabled.
     */
    private boolean check() {
        validationMessage = null;
        boolean valid = errorMessage == null;
        if (valid) {
            try {
                validators.check();
            } catch (InputValidationException e) {
                validationMessage = e.getMessage();
                valid = false;
            }
        }
        okAction.setEnabled(valid);
        return valid;
    }

    /** Shows a message below the header; null clears it. */
    protected void setMessage(@Nullable String message, boolean error) {
        // An error replaces the error message. A non-error message clears the error and replaces
        // all warnings. Null clears both.
        errorMessage = error ? message : null;
        validationMessage = null;
        warnings.clear();
        if (message != null && !error) {
            warnings.add(message);
        }
        check();
        showMessages();
    }

    /** Shows an error that keeps OK disabled until it is cleared with null. */
    protected void setErrorMessage(@Nullable String message) {
        // Warnings are kept; while the error is set, it is shown instead of them.
        errorMessage = message;
        check();
        showMessages();
    }

    protected void addWarning(@NotNull String warning) {
        // Does not re-run validation. The warning shows only while there is no error.
        warnings.add(warning);
        showMessages();
    }

    private void showMessages() {
        Label label = messageLabel;
        if (label == null || label.isDisposed()) {
            return;
        }
        // Precedence: the explicit error, then the validator message, then all warnings, one per
        // line. Only errors are red.
        String error = errorMessage != null ? errorMessage : validationMessage;
        String text = error != null ? error : String.join("\n", warnings);
        boolean visible = !text.isEmpty();
        label.setText(text);
        label.setForeground(label.getDisplay().getSystemColor(error != null ? SWT.COLOR_RED : SWT.COLOR_WIDGET_FOREGROUND));
        // Only a change in visibility changes the layout. The shell grows to fit the message but
        // never shrinks, and its width is kept.
        if (visible != label.getVisible()) {
            label.setVisible(visible);
            ((GridData) label.getLayoutData()).exclude = !visible;
            Shell dialogShell = label.getShell();
            Point size = dialogShell.computeSize(dialogShell.getSize().x, SWT.DEFAULT);
            dialogShell.setSize(dialogShell.getSize().x, Math.max(size.y, dialogShell.getSize().y));
            dialogShell.layout(true, true);
        }
    }

    @NotNull
    protected Validators getValidators() {
        // getValidators, getForm, getEvents and getListeners all return this one instance.
        return validators;
    }

    @NotNull
    protected Validators getForm() {
        return validators;
    }

    @NotNull
    protected Validators getEvents() {
        return validators;
    }

    @NotNull
    protected Validators getListeners() {
        return validators;
    }

    // Accessors ---------------------------------------------------------------------------------------------------

    @Nullable
    @Override
    public Shell getShell() {
        return shell;
    }

    public boolean isDisposed() {
        // False before the dialog was opened, since there is no shell yet.
        return shell != null && shell.isDisposed();
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    /**
     * Stored for open, and applied at once if the shell already exists.
     */
    public void setTitle(@NotNull String title) {
        this.title = title;
        if (shell != null && !shell.isDisposed()) {
            shell.setText(title);
        }
    }

    /**
     * The size the dialog opens with (at least its packed size); SWT.DEFAULT as height: the content's height.
     */
    public void setDialogSettings(@NotNull Point size) {
        sizeHint = size;
    }

    public void setSizePreference(@NotNull Point size) {
        setDialogSettings(size);
    }

    public void setLayout(@NotNull Point size) {
        setDialogSettings(size);
    }

    /** The header's icon; set before the dialog opens. */
    public void setIcon(@Nullable Image icon) {
        // The icon is read only when the header is built in open; a later call does not change an
        // open dialog.
        this.icon = icon;
    }

    public void setHelpId(@Nullable String helpId) {
        this.helpId = helpId;
    }

    /** The window that dialogs opened from this one are shown over: this dialog. */
    @NotNull
    protected WindowContext getWindowContext() {
        return this;
    }

    /** Where errors of actions started from this dialog are shown: over this dialog. */
    @NotNull
    protected ProgressListener isParentWindow() {
        return this;
    }

    @NotNull
    protected ButtonAction getOkAction() {
        return okAction;
    }

    @NotNull
    protected ButtonAction getCancelAction() {
        return cancelAction;
    }

    @NotNull
    protected ButtonAction getOkButton() {
        // Returns the OK action, not its Button.
        return okAction;
    }

    @NotNull
    protected DialogButtonBar getButtonPanel() {
        return buttonBar;
    }

    @NotNull
    protected DialogButtonBar getButtons() {
        return buttonBar;
    }

    public void setOkText(@NotNull String label) {
        okAction.setLabel(label);
    }

    @NotNull
    protected Header getHeader() {
        return header;
    }

    @NotNull
    protected DialogButtonBar getButtonBar() {
        return buttonBar;
    }

    protected void setDefaultButton(@Nullable Button button) {
        // Before open only the bar keeps the button; createButtons sets it on the shell again.
        buttonBar.setDefaultButton(button);
        if (shell != null && !shell.isDisposed()) {
            shell.setDefaultButton(button);
        }
    }

    @NotNull
    private static GridData wrapping() {
        GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
        data.widthHint = CONTENT_WIDTH;
        return data;
    }

    private static void placeOver(@NotNull Shell dialogShell, @Nullable Shell parentShell) {
        // Centred horizontally, with a third of the spare height above it; a dialog larger than
        // the area aligns to its top-left. Example: area (100,50) 1000x600, dialog 400x300 gives
        // location (400,150).
        Rectangle area = parentShell != null && !parentShell.isDisposed() ? parentShell.getBounds() : dialogShell.getDisplay().getPrimaryMonitor().getClientArea();
        Point size = dialogShell.getSize();
        dialogShell.setLocation(area.x + Math.max(0, (area.width - size.x) / 2), area.y + Math.max(0, (area.height - size.y) / 3));
    }

    /** The validators of the dialog's fields, run in the order registered. */
    public final class Validators {

        /**
         * Linked maps keep the registration order, so the first failure reported belongs to the
         * earliest registered field. Registering a field again replaces its listener but keeps its
         * place.
         */
        private final Map<InputField, DialogListener> inputFields = new LinkedHashMap<>();
        private final Map<FormField, DialogListener> formFields = new LinkedHashMap<>();
        private final List<DialogListener> listeners = new ArrayList<>();
        private final Map<ValidatedControl, DialogListener> controls = new LinkedHashMap<>();

        /** The listener checks the control when OK is pressed and whenever the control calls the dialog's {@code listener}. */
        public void add(@NotNull ValidatedControl control, @NotNull DialogListener listener) {
            controls.put(control, listener);
        }

        /** The listener checks the field whenever its text changes and when OK is pressed. */
        public void register(@NotNull InputField field, @NotNull DialogListener listener) {
            inputFields.put(field, listener);
            // Every call adds another Modify listener, so registering a field twice validates
            // twice per change.
            field.getControl().addListener(SWT.Modify, e -> validate());
        }

        /** The listener is told of the field's changes ({@link DialogListener#onEvent}) and when OK is pressed. */
        public void register(@NotNull FormField field, @NotNull DialogListener listener) {
            formFields.put(field, listener);
            field.getControl().addListener(SWT.Modify, e -> validate());
        }

        /** The listener is told of the changes of all form fields. */
        public void addListener(@NotNull DialogListener listener) {
            listeners.add(listener);
        }

        /**
         * Order: input fields, then validated controls, then form fields. The first failure ends
         * the check.
         */
        void check() throws InputValidationException {
            for (Map.Entry<InputField, DialogListener> entry : inputFields.entrySet()) {
                entry.getValue().validateSelection(entry.getKey());
            }
            for (Map.Entry<ValidatedControl, DialogListener> entry : controls.entrySet()) {
                try {
                    entry.getValue().validate(entry.getKey());
                } catch (ValidationException e) {
                    // Only the message is carried over, not the exception.
                    throw new InputValidationException(e.getMessage());
                }
            }
            for (Map.Entry<FormField, DialogListener> entry : formFields.entrySet()) {
                notify(entry.getValue(), entry.getKey());
                // General listeners hear about every form field, but never twice for a field whose
                // own listener they are.
                for (DialogListener listener : listeners) {
                    if (listener != entry.getValue()) {
                        notify(listener, entry.getKey());
                    }
                }
            }
        }

        private void notify(@NotNull DialogListener listener, @NotNull FormField field) throws InputValidationException {
            try {
                listener.onEvent(new ChangeEvent(field));
            } catch (ValidationException e) {
                throw new InputValidationException(e.getMessage());
            }
        }
    }

    /** The header's description line. */
    protected final class Header {

        public void setMessage(@Nullable String message) {
            description = message;
            // Relayout, because the new text may wrap to a different number of lines.
            if (descriptionLabel != null && !descriptionLabel.isDisposed()) {
                descriptionLabel.setText(message != null ? message : "");
                descriptionLabel.getShell().layout(true, true);
            }
        }
    }

    private final class CloseAction extends ButtonAction {

        private final int returnCode;

        CloseAction(@NotNull String label, int returnCode) {
            super(label);
            this.returnCode = returnCode;
        }

        @Override
        protected void runAction() {
            // OK goes through validation and the OK hooks. Any other code closes directly.
            if (returnCode == SWT.OK) {
                performOk();
            } else {
                onClose(returnCode);
            }
        }
    }
}
