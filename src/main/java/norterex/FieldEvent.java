package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A field's value changed.
 */
public final class FieldEvent {

    private final Object source;

    FieldEvent(@NotNull Object source) {
        this.source = source;
    }

    @NotNull
    public Object getSource() {
        return source;
    }
}
