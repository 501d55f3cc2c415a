package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Picks one of a list of items in a combo; subclasses give the items' labels. Listeners are told when the user
 * (or {@link #select(Object)}) picks another item.
 */
abstract class ComboSelector {

    private final SelectorControl selectorControl;
    private final List<Object> items = new ArrayList<>();
    private final List<ComboSelectionListener> listeners = new ArrayList<>();

    protected abstract String getLabel(Object element);

    protected ComboSelector(@NotNull String caption, @NotNull Composite parent) {
        selectorControl = new SelectorControl(caption, parent);
        selectorControl.getCombo().addListener(SWT.Selection, e -> fireSelectionChanged());
    }

    @NotNull
    SelectorControl getSelectorControl() {
        return selectorControl;
    }

    @NotNull
    Combo getControl() {
        return selectorControl.getCombo();
    }

    /** Shows the items, selecting the first. */
    void setItems(@NotNull List<?> newItems) {
        items.clear();
        items.addAll(newItems);
        Combo combo = getControl();
        combo.removeAll();
        for (Object item : items) {
            combo.add(getLabel(item));
        }
        if (!items.isEmpty()) {
            combo.select(0);
        }
    }

    void setEnabled(boolean enabled) {
        getControl().setEnabled(enabled);
    }

    void addSelectionListener(@NotNull ComboSelectionListener listener) {
        listeners.add(listener);
    }

    @Nullable
    Object getSelectedItem() {
        int index = getControl().getSelectionIndex();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** Selects the item (if listed and not yet selected) and tells the listeners. */
    void select(@NotNull Object item) {
        int index = items.indexOf(item);
        if (index >= 0 && index != getControl().getSelectionIndex()) {
            getControl().select(index);
            fireSelectionChanged();
        }
    }

    private void fireSelectionChanged() {
        ComboSelectionEvent event = new ComboSelectionEvent(this);
        for (ComboSelectionListener listener : new ArrayList<>(listeners)) {
            listener.selectionChanged(event);
        }
    }
}
