package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A field or model changed.
 */
public final class ChangeEvent {

    private final Object source;

    public ChangeEvent(@NotNull Object source) {
        this.source = source;
    }

    @NotNull
    public Object getSource() {
        return source;
    }
}
