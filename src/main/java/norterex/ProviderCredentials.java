package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The stored credentials of a hosting account.
 */
public interface ProviderCredentials {

    /** The id of the hosting provider the credentials are for. */
    @NotNull
    String getLabel();

    /** Whether everything needed to log in is there. */
    boolean isComplete();

    /** The account's password, kept in the password store. */
    @NotNull
    StoredPassword getCredential();

    void save(@NotNull StoreWriter writer);

    void load(@NotNull StoreReader reader) throws StorageException;
}
