package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A settings object stored in a settings file. Implementations override one writing and one reading
 * method; the others lead to it. The settings files call {@link #write(ObjectWriter)} and {@link #read(ObjectReader)}.
 */
public interface Persistable {

    default void write(@NotNull ObjectWriter writer) throws SettingsException {
        save(writer);
    }

    default void save(@NotNull SettingsWriter writer) throws SettingsException {
        write(writer);
    }

    default void write(@NotNull SettingsWriter writer) throws SettingsException {
        save(writer);
    }

    default void read(@NotNull ObjectReader reader) throws SettingsException {
        load(reader);
    }

    default void load(@NotNull SettingsReader reader) throws SettingsException {
        read(reader);
    }

    default void read(@NotNull SettingsReader reader) throws SettingsException {
        load(reader);
    }
}
