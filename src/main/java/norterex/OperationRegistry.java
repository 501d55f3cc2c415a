package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The operations of a window by their keys.
 */
public final class OperationRegistry {

    private final Map<OperationKey, AbstractOperation> operations = new HashMap<>();

    public void register(@NotNull OperationKey key, @NotNull AbstractOperation operation) {
        operations.put(key, operation);
    }

    @NotNull
    public AbstractOperation get(@NotNull OperationKey key) {
        AbstractOperation operation = operations.get(key);
        if (operation == null) {
            throw new IllegalArgumentException("no operation " + key);
        }
        return operation;
    }
}
