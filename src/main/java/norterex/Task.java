package norterex;

/**
 * A step of a chain of work; subclasses do the work in {@link #execute}, which tells the log it is done.
 */
public abstract class Task implements Runnable {

    private static final Logger2 LOG = LoggerFactory.create("norterex.task");

    @Override
    public final void run() {
        execute();
    }

    public void execute() {
        LOG.debug(getClass().getSimpleName() + " done");
    }
}
