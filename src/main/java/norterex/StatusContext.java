/*
 * Bundles a repository context with its RepoInfo and bare flag, and derives at construction a
 * status cache keyed from the info, the index from getCommitSource(true) and ignore rules built
 * from that index. getRepository calls ensureOpen on every access, and isHeadSupported decides
 * from the version recorded in the info.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusContext {
    @NotNull
    private final RepositoryContext repository;
    @NotNull
    private final RepoInfo info;
    private final boolean bare;
    @NotNull
    private final ReferenceSource statusCache;
    private final IgnoreRules ignoreRules;
    private final DirCacheIndex index;

    public StatusContext( @NotNull RepositoryContext repo, @NotNull RepoInfo info, boolean bare ) {
        this.repository = repo;
        this.info = info;
        this.bare = bare;
        this.statusCache = new StatusCacheImpl( RepoInfo.keyOf( info ) );
        // May be null; then ignoreRules stays null as well, which is why its getter is nullable.
        this.index = repo.getCommitSource( true );
        this.ignoreRules = index != null
                ? IgnoreRules.create( repo, index )
                : null;
    }

    @NotNull
    public ReferenceSource getStatusCache() {
        return statusCache;
    }

    @NotNull
    public RepositoryContext getRepository() {
        repository.ensureOpen();
        return repository;
    }

    @NotNull
    public ExecutorConfig getRoot() {
        return info.getConfig();
    }

    @NotNull
    public RepoInfo getInfo() {
        return info;
    }

    @Nullable
    public IgnoreRules getIgnoreRules() {
        return ignoreRules;
    }

    public boolean isBare() {
        return bare;
    }

    /**
     * Unknown version gives true; a known version that is null or the same as 1.7.2 gives false;
     * any other known version gives true.
     */
    public boolean isHeadSupported() {
        if( !info.isVersionKnown() ) {
            return true;
        }
        String version = info.getVersion();
        return version != null && !CommandExecutor.isSameVersion( version, "1.7.2" );
    }

    public DirCacheIndex getIndex() {
        return index;
    }
}
