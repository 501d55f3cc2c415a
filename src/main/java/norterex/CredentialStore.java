package norterex;

import java.io.File;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.miratra.norterex.transport.askpass.ProxyAskPassInjector;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The askpass sessions of the commands running now, by the id their askpass helper sends with each request
 * (get-http-credentials): the command server answers a request from the session it belongs to.
 */
public final class CredentialStore {

    private static final CredentialStore INSTANCE = new CredentialStore();

    private final Map<Long, AskPassSession> sessions = new ConcurrentHashMap<>();
    @Nullable
    private volatile Server server;

    /** The running instance's command server (askpass helpers reach the sessions through it), prompt and proxy. */
    private record Server(@NotNull AppPaths paths, int port, @NotNull SessionConfig prompt, @NotNull Settings proxy) {
    }

    @NotNull
    public static CredentialStore getInstance() {
        return INSTANCE;
    }

    public void setServer(@NotNull AppPaths paths, @NotNull ServerSocket commandServer, @NotNull SessionConfig prompt, @NotNull Settings proxy) {
        server = new Server(paths, commandServer.getLocalPort(), prompt, proxy);
    }

    /**
     * The environment of one command run in the directory that may need credentials for the remote: it asks through
     * the askpass helper, answered by a session registered here; null if no command server runs.
     */
    @Nullable
    public EnvironmentConfigurer createInjector(@NotNull File directory, @NotNull String remoteId, @NotNull AbortMonitor abortMonitor) {
        Server current = server;
        if (current == null) {
            return null;
        }
        return ProxyAskPassInjector.create(directory, remoteId, this, new File(current.paths.getSettingsRoot(), "askpass"), current.port,
                current.prompt, FS.DETECTED, current.proxy, () -> null, current.paths, abortMonitor);
    }

    public void register(long sessionId, @NotNull AskPassSession session) {
        sessions.put(sessionId, session);
    }

    public void unregister(@NotNull AskPassSession session) {
        sessions.values().remove(session);
    }

    /** The session of the request id (as the helper sends it), null if none runs. */
    @Nullable
    public AskPassSession get(@NotNull String sessionId) {
        try {
            return sessions.get(Long.parseLong(sessionId));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
