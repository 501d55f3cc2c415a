package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the named values of a settings object; a value not stored gives the default.
 */
public interface SettingsReader {

    @Nullable
    String readString(@NotNull String name, @Nullable String defaultValue) throws SettingsException;

    boolean readBoolean(@NotNull String name, boolean defaultValue) throws SettingsException;

    /**
     * Reads a nested settings object: into the default if it has the stored type, else into a new
     * object of the stored type.
     */
    @Nullable
    Persistable readObject(@NotNull String name, @Nullable Persistable defaultValue) throws SettingsException;
}
