package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the changed files whose state is one of the given {@link StatusType}s.
 */
public final class StatusFilter extends StatusFilterBase {

    @NotNull
    private final Set types;

    public StatusFilter(@NotNull Set types) {
        this.types = types;
    }

    @Override
    public boolean accepts(@NotNull StatusType type) {
        return types.contains(type);
    }
}
