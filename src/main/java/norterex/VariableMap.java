package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Path variables (e.g. ${norterex.settings}, ~) for paths stored in settings.
 */
public interface VariableMap {

    /** @return the path with a leading variable replaced by its directory */
    @NotNull
    String expand(@NotNull String path);

    /** @return the path with a leading variable's directory replaced by the variable */
    @NotNull
    String collapse(@NotNull String path);
}
