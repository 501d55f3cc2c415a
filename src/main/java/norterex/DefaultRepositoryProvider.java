package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class DefaultRepositoryProvider implements RepositoryProvider {
    private final FileRevisionCache nodeLookup = new FileRevisionCache();

    @NotNull
    @Override
    public MercurialRepository create(@NotNull File directory) {
        MercurialRepository result = new MercurialRepository(directory, this);
        return result;
    }

    @NotNull
    @Override
    public FileRevisionCache getNodeLookup() {
        FileRevisionCache result = nodeLookup;
        return result;
    }

    @Override
    public void release(@NotNull MercurialRepository repository) {
        repository.releaseLocks();
    }
}
