package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs operations of a window in the background, one after the other, under a title.
 */
public interface OperationHost {

    void execute(@NotNull Operation operation, @NotNull JobTitle title);
}
