package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names an operation of an {@link OperationRegistry}.
 */
public final class OperationKey {

    private final String name;

    public OperationKey(@NotNull String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
