package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named constant of a kind (subclasses declare the instances).
 */
public abstract class OperationKind {
    @NotNull
    private final String name;

    protected OperationKind(@NotNull String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
