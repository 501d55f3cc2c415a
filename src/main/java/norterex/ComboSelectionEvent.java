package norterex;

import java.util.EventObject;

import org.jetbrains.annotations.NotNull;

/**
 * A combo selector's selection changed; the source is the selector.
 */
public final class ComboSelectionEvent extends EventObject {

    public ComboSelectionEvent(@NotNull Object selector) {
        super(selector);
    }
}
