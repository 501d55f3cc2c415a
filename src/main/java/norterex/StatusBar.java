package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A window's status bar holding items (an image and a text, clickable), e.g. the notifications item.
 */
public final class StatusBar {
    @NotNull
    private final Composite bar;

    public StatusBar(@NotNull Composite parent) {
        bar = new Composite(parent, SWT.NONE);
        RowLayout layout = new RowLayout(SWT.HORIZONTAL);
        layout.marginTop = 0;
        layout.marginBottom = 0;
        layout.center = true;
        bar.setLayout(layout);
    }

    @NotNull
    public Control getControl() {
        return bar;
    }

    @NotNull
    public StatusBarItem addItem(@NotNull Image image, @NotNull SelectionListener onClick) {
        Button button = new Button(bar, SWT.PUSH | SWT.FLAT);
        button.setImage(image);
        button.addSelectionListener(onClick);
        return new StatusBarItem(button);
    }
}
