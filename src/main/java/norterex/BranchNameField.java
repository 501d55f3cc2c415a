package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The field a branch name is entered in; the existing branches are offered in its drop-down list.
 */
public final class BranchNameField implements FormField {

    @NotNull
    private final Label label;
    @NotNull
    private final Combo combo;

    public BranchNameField(@NotNull String label, @NotNull Composite parent) {
        this.label = new Label(parent, SWT.NONE);
        this.label.setText(label);
        combo = new Combo(parent, SWT.DROP_DOWN);
    }

    /** @param select whether the first name is entered */
    public void setItems(@NotNull List names, boolean select) {
        combo.removeAll();
        for (Object name : names) {
            combo.add(String.valueOf(name));
        }
        if (select && combo.getItemCount() > 0) {
            combo.select(0);
        }
    }

    @NotNull
    @Override
    public Combo getControl() {
        return combo;
    }

    @NotNull
    @Override
    public Label getLabel() {
        return label;
    }

    @Nullable
    @Override
    public String getText() {
        String text = combo.getText().trim();
        return text.isEmpty() ? null : text;
    }

    @Override
    public void attach(@NotNull WindowContext context) {
        combo.getShell().addListener(SWT.Show, event -> combo.setFocus());
    }
}
