package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Runs an operation on a repository node: reads what the node selects to push and hands it to {@link #executePush}.
 */
public abstract class AbstractRevisionHandler {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.push");

    @NotNull
    private final RepoNode node;
    @NotNull
    private final AbstractOperation operation;

    protected AbstractRevisionHandler(@NotNull RepoNode node, @NotNull RevisionSource target, @NotNull OperationHost host,
                                      @NotNull AbstractOperation operation) {
        this.node = node;
        this.operation = operation;
    }

    /** Starts the operation (in the GUI thread). */
    public void start() {
        PushSelection selection = node.getPushSelection();
        String title = operation.getTitle() != null ? operation.getTitle() : "Push";
        executePush(Collections.singleton(selection), new JobContext(title, new HgEventHandler() {
            @Override
            public void onOutput(@NotNull String line) {
                LOG.info(title + ": " + line);
            }

            @Override
            public void onMessage(@NotNull String line) {
                LOG.info(title + ": " + line);
            }

            @Override
            public void handleExitCodeOne() {
                LOG.info(title + ": exit code 1");
            }
        }));
    }

    /** @return whether the operation was handled */
    protected abstract boolean executePush(@NotNull Set selectionSet, @NotNull JobContext context);
}
