package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnection;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnectionFactory;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * SVNKit's HTTP connections for DAV repositories, logged as they are opened.
 */
final class DavConnectionFactory implements IHTTPConnectionFactory {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.svn");

    @NotNull
    private final IHTTPConnectionFactory delegate;

    DavConnectionFactory(@NotNull AppBootstrap owner, @NotNull IHTTPConnectionFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public IHTTPConnection createHTTPConnection(SVNRepository repository) throws SVNException {
        LOG.debug("HTTP connection to " + repository.getLocation());
        return delegate.createHTTPConnection(repository);
    }

    @Override
    public boolean useSendAllForDiff(SVNRepository repository) throws SVNException {
        return delegate.useSendAllForDiff(repository);
    }
}
