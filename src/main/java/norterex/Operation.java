/*
 * A unit of repository work that runAsyncJob runs with a monitor and progress callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface Operation {

    public void run( @NotNull final TaskMonitor _monitor, final ProgressCallback _progress )
            throws RepositoryException;

}
