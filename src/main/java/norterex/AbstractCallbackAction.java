package norterex;

/**
 * An action after which something must happen whichever way its dialog went: {@link #perform()} runs on OK and
 * ends with {@link #done()}; the dialog's other button runs {@link #done()} alone (see {@link OptionDialog}).
 */
public abstract class AbstractCallbackAction extends AbstractAction {

    protected abstract void done();
}
