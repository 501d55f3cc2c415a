package norterex;

import java.net.URISyntaxException;

import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The URL of a Git repository (a remote's, or a GitHub repository's clone URL), with its path as a {@link FilePath}.
 */
public final class EntryPath {

    @NotNull
    private final URIish uri;

    private EntryPath(@NotNull URIish uri) {
        this.uri = uri;
    }

    /** The URL read from text ({@code https://host/owner/name.git}, {@code git@host:owner/name.git}, a path...). */
    @NotNull
    public static EntryPath of(@NotNull String url) {
        try {
            return new EntryPath(new URIish(url));
        } catch (URISyntaxException e) {
            throw new RepositoryException("Invalid repository URL '" + url + "'.", e.getMessage());
        }
    }

    @NotNull
    public static EntryPath of(@NotNull URIish uri) {
        return new EntryPath(uri);
    }

    /** The URL of scheme (null: scp-like {@code host:path}), host, port (-1: the scheme's) and path. */
    @NotNull
    public static EntryPath create(@Nullable String scheme, @Nullable String host, int port, @NotNull String path) {
        return new EntryPath(new URIish().setScheme(scheme).setHost(host).setPort(port)
                .setPath(scheme != null && host != null && !path.startsWith("/") ? "/" + path : path));
    }

    @Nullable
    public String getScheme() {
        return uri.getScheme();
    }

    @Nullable
    public String getHost() {
        return uri.getHost();
    }

    public int getPort() {
        return uri.getPort();
    }

    /** The path on the host, as a relative path ({@code owner/name.git}). */
    @NotNull
    public FilePath getPath() {
        return FilePath.of(uri.getPath() != null ? uri.getPath().replaceFirst("^/+", "") : "");
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
