package norterex;

/**
 * What a dialog with two ways to go does: {@link #execute()} for the OK button, {@link #executeAlternative()} for the
 * other one (see {@link ConfirmDialog#open(ConfirmAction)}).
 */
public abstract class ConfirmAction extends AbstractAction {

    protected abstract void executeAlternative();

    /** Runs the alternative (in the GUI thread, after its button was pressed). */
    public void invokeAlternative() {
        executeAlternative();
    }
}
