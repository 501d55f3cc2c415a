package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the secret parts of stored credentials (passwords) are kept, by key, apart from the settings file.
 */
public interface StoreContext {

    @Nullable
    String getSecret(@NotNull String key) throws StorageException;

    /** A null value removes the secret. */
    void putSecret(@NotNull String key, @Nullable String value) throws StorageException;
}
