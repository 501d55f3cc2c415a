package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the user picks another item in a combo selector.
 */
public interface ComboSelectionListener {

    void selectionChanged(@NotNull ComboSelectionEvent event);
}
