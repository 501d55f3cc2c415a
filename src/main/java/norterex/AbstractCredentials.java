package norterex;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Credentials saved to the settings; their secrets go to the password store under keys made from this
 * credentials' id, and the settings keep only the keys.
 */
public abstract class AbstractCredentials implements ProviderCredentials {

    @NotNull
    private final StoreContext context;
    @NotNull
    private String id = UUID.randomUUID().toString();

    protected AbstractCredentials(@NotNull StoreContext context) {
        this.context = context;
    }

    /** The given secret, or a new (empty) one in the password store. */
    @NotNull
    protected final StoredPassword resolve(@Nullable StoredPassword value) {
        return value != null ? value : new StoredPassword(context, id + "/password");
    }

    protected final void saveValue(@NotNull StoreWriter writer, @NotNull String name, @Nullable StoredPassword value) {
        writer.put(name, value != null ? value.getKey() : null);
    }

    @Nullable
    protected final StoredPassword loadValue(@NotNull StoreReader reader, @NotNull String name) throws StorageException {
        String key = reader.get(name, null);
        return key != null ? new StoredPassword(context, key) : null;
    }

    @Override
    public void save(@NotNull StoreWriter writer) {
        writer.put("id", id);
    }

    @Override
    public void load(@NotNull StoreReader reader) throws StorageException {
        id = Assert.notNull(reader.get("id", id));
    }
}
