package norterex;

/**
 * What a dialog does when it is confirmed (see {@link AbstractDialog#open(AbstractAction)}): {@link #invoke()} runs
 * the hook. Subclasses override one of the hooks; each of the others leads to the next one.
 */
public abstract class AbstractAction {

    /** Runs the action (in the GUI thread, after its dialog was confirmed). */
    public void invoke() {
        execute();
    }

    protected void execute() {
        perform();
    }

    protected void perform() {
        onConfirm();
    }

    protected void onConfirm() {
        complete();
    }

    protected void complete() {
        run();
    }

    protected void run() {
    }
}
