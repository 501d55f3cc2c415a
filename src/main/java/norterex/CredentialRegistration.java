package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Records credential keys in the settings (in the background queue).
 */
final class CredentialRegistration implements Runnable {

    @NotNull
    private final List<?> keys;
    @NotNull
    private final SessionSettings prefs;

    CredentialRegistration(@NotNull List<?> keys, @NotNull SessionSettings prefs) {
        this.keys = keys;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        prefs.registerCredentials(keys);
    }
}
