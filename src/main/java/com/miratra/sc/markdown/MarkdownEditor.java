package com.miratra.sc.markdown;

import com.miratra.common.gui.GuiUtil;
import com.miratra.q.gui.RichTextWriter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AbstractDialog;
import norterex.CommentModel;
import norterex.DialogListener;
import norterex.FormField;
import norterex.WindowContext;

/**
 * Edits a Markdown text, with a preview of it rendered below; as a dialog's field it is checked whenever it changes.
 */
public final class MarkdownEditor implements FormField {

    private Label label;
    private String labelText;
    private Text text;
    private StyledText preview;

    @NotNull
    public Control createControl(@NotNull Composite parent, @NotNull String label) {
        Composite panel = GuiUtil.createComposite(parent);
        labelText = label;
        this.label = new Label(panel, SWT.NONE);
        this.label.setText(label + ":");
        text = new Text(panel, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        preview = new StyledText(panel, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        preview.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        text.addListener(SWT.Modify, event -> refresh());
        return panel;
    }

    /** The dialog checks the text (the listener's checks) whenever it changes. */
    public void attach(@NotNull AbstractDialog.Validators validators, @NotNull DialogListener listener) {
        validators.register(this, listener);
    }

    /** The text is written for a comment on the GitHub repository: the label names it. */
    public void configure(@NotNull CommentModel repository) {
        label.setText(labelText + " (" + repository.getKey() + "):");
        label.getParent().layout(true);
    }

    @NotNull
    @Override
    public Control getControl() {
        return text;
    }

    @NotNull
    @Override
    public Label getLabel() {
        return label;
    }

    /** The text has the focus when the window opens. */
    @Override
    public void attach(@NotNull WindowContext context) {
        text.getShell().addListener(SWT.Show, event -> text.setFocus());
    }

    /** The text, null when it is empty. */
    @Nullable
    @Override
    public String getText() {
        String value = text.getText();
        return value.isBlank() ? null : value;
    }

    public void setText(@Nullable String value) {
        text.setText(value != null ? value : "");
    }

    /** Renders the text into the preview. */
    public void refresh() {
        RichTextWriter writer = new RichTextWriter();
        MarkdownRenderer.render(text.getText(), writer, MarkdownOptions.DEFAULT);
        preview.setText(writer.getText());
        preview.setStyleRanges(writer.getStyleRanges(preview.getDisplay()));
    }
}
