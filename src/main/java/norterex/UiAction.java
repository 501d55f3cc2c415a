package norterex;

/**
 * An action run in the GUI thread.
 */
public interface UiAction {
    void perform();
}
