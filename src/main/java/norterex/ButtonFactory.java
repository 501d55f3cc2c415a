package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class ButtonFactory {

    private ButtonFactory() {
    }

    /** A push button titled as the operation, running it when pressed. */
    @NotNull
    static Button create(@NotNull AbstractOperation operation, @NotNull Composite parent) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(operation.getTitle());
        button.addListener(SWT.Selection, event -> operation.execute());
        return button;
    }
}
