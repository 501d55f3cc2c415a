/*
 * Plain holder of an executor, a directory and a RepositoryProvider, all fixed at construction; as
 * an ExecutorProvider, it returns the executor it was given.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The location of a repository in the file system with additional properties.
 */
public class RepositoryLocation implements ExecutorProvider {

    private final HgExecutor context;

    private final File directory;

    private final RepositoryProvider settings;

    public RepositoryLocation (@NotNull HgExecutor context, @NotNull File directory,
      @NotNull RepositoryProvider settings)
    {
        this.context = context;
        this.directory = directory;
        this.settings = settings;
    }

    @Override
    @NotNull
    public HgExecutor getExecutor()
    {
        // Each getter returns the very reference passed to the constructor.
        return context;
    }

    public File getDirectory()
    {
        return directory;
    }

    public RepositoryProvider getSettings()
    {
        return settings;
    }
}
