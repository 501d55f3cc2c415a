package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An option of a dialog changed: which one.
 */
public final class OptionEvent {

    @NotNull
    private final Object source;

    public OptionEvent(@NotNull Object source) {
        this.source = source;
    }

    @NotNull
    public Object getSource() {
        return source;
    }
}
