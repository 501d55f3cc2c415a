/*
 * create returns whatever the inherited get yields for the directory, cast to MercurialRepository.
 * newRepository builds instances that all share this provider's FileRevisionCache. newRepository
 * and release both synchronize on this provider.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class MercurialRepositoryCache extends CachingProvider implements RepositoryProvider {
    private final FileRevisionCache nodeLookup = new FileRevisionCache();

    @Override
    protected synchronized MercurialRepository newRepository(File directory) {
        return new MercurialRepository(directory, this);
    }

    @NotNull
    @Override
    public FileRevisionCache getNodeLookup() {
        return nodeLookup;
    }

    @Override
    public synchronized void release(MercurialRepository repository) {
        repository.releaseLocks();
    }

    @Override
    public MercurialRepository create(File directory) {
        return (MercurialRepository) super.get(directory);
    }
}
