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

/**
 * Edits a Markdown text, with a preview of it rendered below.
 */
public final class MarkdownEditor {

    private Text text;
    private StyledText preview;

    @NotNull
    public Control createControl(@NotNull Composite parent, @NotNull String label) {
        Composite panel = GuiUtil.createComposite(parent);
        new Label(panel, SWT.NONE).setText(label + ":");
        text = new Text(panel, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        preview = new StyledText(panel, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        preview.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        text.addListener(SWT.Modify, event -> refresh());
        return panel;
    }

    /** The text, null when it is empty. */
    @Nullable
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
