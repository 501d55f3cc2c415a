package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled field choosing the remote repository to push to among the configured ones ([paths]); if editable,
 * another location may be typed in.
 */
public final class RefChooser {

    @NotNull
    private final List<TypedName> remotes;
    @NotNull
    private final Label label;
    @NotNull
    private final Combo combo;

    public RefChooser(@NotNull Choosers options, @NotNull RemoteConfig remotes, @NotNull Composite parent, boolean editable) {
        this.remotes = remotes.getRemotes();
        label = new Label(parent, SWT.NONE);
        label.setText(options.getLabel());
        combo = new Combo(parent, SWT.DROP_DOWN | (editable ? 0 : SWT.READ_ONLY));
        for (TypedName remote : this.remotes) {
            combo.add(remote.getName() + " (" + remote.getType() + ")");
        }
        TypedName preferred = remotes.findRemote("default-push") != null ? remotes.findRemote("default-push") : remotes.findRemote("default");
        if (preferred != null) {
            select(preferred);
        } else if (!this.remotes.isEmpty()) {
            combo.select(0);
        }
    }

    public void select(@NotNull TypedName remote) {
        int index = remotes.indexOf(remote);
        if (index >= 0) {
            combo.select(index);
        }
    }

    /** The listener runs whenever the selection or the typed location changes. */
    public void addListener(@NotNull Runnable listener) {
        combo.addListener(SWT.Selection, event -> listener.run());
        combo.addListener(SWT.Modify, event -> listener.run());
    }

    /** The selected remote, or the typed location; null if there is none. */
    @Nullable
    public RefSelection getSelection() {
        int index = combo.getSelectionIndex();
        if (index >= 0 && index < remotes.size() && combo.getText().equals(combo.getItem(index))) {
            return new RefSelection(remotes.get(index));
        }
        String text = combo.getText().trim();
        return text.isEmpty() ? null : new RefSelection(new TypedName(text, AttributeType.fromString(text)));
    }

    @Nullable
    public TypedName getResult() {
        RefSelection selection = getSelection();
        return selection != null ? selection.getRemote() : null;
    }

    @NotNull
    public Control getControl() {
        return combo;
    }

    @NotNull
    public Control getLabel() {
        return label;
    }
}
