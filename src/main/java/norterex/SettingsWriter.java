package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes the named values of a settings object.
 */
public interface SettingsWriter {

    /**
     * A null value writes nothing (reading it gives the default).
     */
    void writeString(@NotNull String name, @Nullable String value);

    /**
     * Unlike the other writes, a boolean always writes a value; it can't be skipped.
     */
    void writeBoolean(@NotNull String name, boolean value);

    /**
     * Writes a nested settings object with its type; a null value writes nothing.
     */
    void writeObject(@NotNull String name, @Nullable Persistable value);
}
