package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Remembers the choices made in a window's dialogs, so that a dialog opened again offers the last ones.
 */
public interface OperationHolder {

    boolean getChoice(@NotNull String key, boolean defaultValue);

    void setChoice(@NotNull String key, boolean value);
}
