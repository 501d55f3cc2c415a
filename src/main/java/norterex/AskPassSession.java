package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The credentials of one command run: asked once (the helper asks for the user name and for the password in
 * separate requests), kept while the command runs; forgotten if the authentication failed.
 */
public final class AskPassSession {

    @NotNull
    private final SessionConfig config;
    @NotNull
    private final AbortMonitor abortMonitor;
    @Nullable
    private String[] credentials;

    public AskPassSession(@NotNull SessionConfig config, @NotNull AbortMonitor abortMonitor) {
        this.config = config;
        this.abortMonitor = abortMonitor;
    }

    /** User name and password for the host, asked if not known yet; null (and the command stopped) if cancelled. */
    @Nullable
    public synchronized String[] getCredentials(@NotNull String host) {
        if (credentials == null) {
            credentials = config.askCredentials(host);
            if (credentials == null) {
                abortMonitor.abort();
            }
        }
        return credentials;
    }

    public synchronized boolean hasCredentials() {
        return credentials != null;
    }

    public synchronized void setSuccessful(boolean successful) {
        if (!successful) {
            credentials = null;
        }
    }
}
