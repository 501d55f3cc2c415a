/*
 * Creates a new MercurialRepository on every call, and all of them share the one FileRevisionCache
 * this provider holds. Releasing a repository frees its hg locks and drops its opened handle.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class DefaultRepositoryProvider implements RepositoryProvider {
    private final FileRevisionCache nodeLookup = new FileRevisionCache();

    @NotNull
    @Override
    public MercurialRepository create(@NotNull File directory) {
        return new MercurialRepository(directory, this);
    }

    @NotNull
    @Override
    public FileRevisionCache getNodeLookup() {
        return nodeLookup;
    }

    @Override
    public void release(@NotNull MercurialRepository repository) {
        repository.releaseLocks();
    }
}
