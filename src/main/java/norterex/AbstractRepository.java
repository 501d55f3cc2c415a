package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A repository opened at a root directory through the {@link Provider} that hands it out and takes it back.
 */
public abstract class AbstractRepository {

    protected static final Logger2 LOG = LoggerFactory.getLogger("norterex.repository");

    @NotNull
    private final File directory;
    @NotNull
    private final Provider provider;

    protected AbstractRepository(@NotNull File directory, @NotNull Provider provider) {
        this.directory = directory.getAbsoluteFile();
        this.provider = provider;
    }

    @NotNull
    public File getDirectory() {
        return directory;
    }

    /** Hands the repository back to its provider, which releases what it holds. */
    public void close() {
        provider.release((MercurialRepository)this);
    }
}
