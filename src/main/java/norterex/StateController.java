package norterex;

/**
 * Keeps a view's state: reloads it when it changed.
 */
public interface StateController {

    void refreshState();
}
