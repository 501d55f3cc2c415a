package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link SettingsReader} as credentials read from it.
 */
public interface StoreReader extends SettingsReader {

    @Nullable
    default String get(@NotNull String name, @Nullable String defaultValue) throws StorageException {
        try {
            return readString(name, defaultValue);
        } catch (StorageException e) {
            throw e;
        } catch (SettingsException e) {
            throw new StorageException(e.getMessage(), e);
        }
    }
}
