package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.UiContext;

/**
 * A commit's details, scrollable: a header (icon, id, author, date) above the message.
 */
final class CommitInfoView {

    StyledText headerText;
    StyledText messageText;
    @NotNull
    private final UiContext uiContext;
    private final FixedSizeScrolledComposite scrolled;
    private final Composite content;

    CommitInfoView(@NotNull Composite parent, @NotNull UiContext uiContext) {
        this.uiContext = uiContext;
        scrolled = new FixedSizeScrolledComposite(this, parent, SWT.V_SCROLL | SWT.BORDER);
        content = new Composite(scrolled, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);
        ((Control) new TextPanelFactory(this).create(content)).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        ((Control) new ListPanelFactory(this).create(content)).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        scrolled.setContent(content);
        scrolled.setExpandHorizontal(true);
        scrolled.setExpandVertical(true);
        scrolled.addControlListener(new ResizeAdapter(this));
    }

    @NotNull
    Control getControl() {
        return scrolled;
    }

    void show(@NotNull String header, @NotNull String message) {
        headerText.setText(header);
        messageText.setText(message);
        layoutContent();
    }

    /** Fits the content to the view's width; the view scrolls if it is higher. */
    void layoutContent() {
        int width = scrolled.getClientArea().width;
        scrolled.setMinSize(content.computeSize(width > 0 ? width : SWT.DEFAULT, SWT.DEFAULT));
        content.layout(true, true);
    }

    @NotNull
    Label createIcon(@NotNull Composite parent) {
        Label icon = new Label(parent, SWT.NONE);
        icon.setImage(uiContext.getImages().getImage("commit"));
        return icon;
    }

    @NotNull
    StyledText createText(@NotNull Composite parent, boolean wrap) {
        StyledText text = new StyledText(parent, SWT.READ_ONLY | SWT.MULTI | (wrap ? SWT.WRAP : SWT.NONE));
        text.setEditable(false);
        text.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        return text;
    }
}
