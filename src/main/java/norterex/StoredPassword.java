package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A password kept in the password store under a key: read from the store when first needed, written to it by
 * {@link #authenticate}.
 */
public final class StoredPassword {

    @NotNull
    private final StoreContext store;
    @NotNull
    private final String key;
    @Nullable
    private String password;

    public StoredPassword(@NotNull StoreContext store, @NotNull String key) {
        this.store = store;
        this.key = key;
    }

    /** Whether there is a password that can be read. */
    public static boolean isValid(@Nullable StoredPassword value) {
        try {
            return value != null && value.getPassword() != null;
        } catch (IOException e) {
            return false;
        }
    }

    @NotNull
    public String getKey() {
        return key;
    }

    @Nullable
    public String getPassword() throws IOException {
        if (password == null) {
            try {
                password = store.getSecret(key);
            } catch (StorageException e) {
                throw new IOException("The password could not be read: " + e.getMessage(), e);
            }
        }
        return password;
    }

    /** Sets the password to store; {@link #authenticate} writes it. */
    public void setPassword(@Nullable String password) {
        this.password = password;
    }

    /** Starts a change of the stored password: runs the step that sets and stores it. */
    public void start(@NotNull SessionListener listener, @NotNull Task step) {
        try {
            step.execute();
        } catch (RuntimeException e) {
            listener.onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    /**
     * Asks the hosting with the credentials' user and this password (the client's repository list), then writes the
     * password to the store and runs the callback; a refusal or failure goes to the listener.
     */
    public void authenticate(@NotNull ApiClient client, @NotNull ProviderCredentials credentials, @NotNull SessionListener listener, @NotNull Task callback) {
        try {
            client.listRepositories(credentials, Assert.notNull(password));
            store.putSecret(key, password);
        } catch (IOException | StorageException e) {
            listener.onFailure(e.getMessage());
            return;
        }
        callback.execute();
    }
}
