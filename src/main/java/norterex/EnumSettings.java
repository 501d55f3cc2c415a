package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores an enum value by its constant name.
 */
public final class EnumSettings {
    private EnumSettings() {
    }

    public static void write(@NotNull SettingsWriter writer, @NotNull String name, @Nullable Enum<?> value) {
        writer.writeString(name, value != null ? value.name() : null);
    }

    /** @return the stored constant; the default if none is stored or the stored name is unknown */
    public static <E extends Enum<E>> E read(@NotNull SettingsReader reader, @NotNull String name, E defaultValue, @NotNull Class<E> type) throws SettingsException {
        String value = reader.readString(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
