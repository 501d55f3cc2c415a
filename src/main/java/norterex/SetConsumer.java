/*
 * Callback receiving a set of selected nodes; NONE is a shared instance that does nothing.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface SetConsumer {
    SetConsumer NONE = new NoOpSetConsumer();

    void consume(@NotNull Set selectedNodes) throws DownloadException;
}
