package norterex;

/**
 * What an action runs on; its state tells whether a queued action may run now.
 */
public interface ActionContext {

    /** The state of the view the action was started from (for the branches view: a {@link TreeState}). */
    Object getRebaseInfo();
}
