package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link SettingsWriter} as credentials write to it.
 */
public interface StoreWriter extends SettingsWriter {

    default void put(@NotNull String name, @Nullable String value) {
        writeString(name, value);
    }
}
