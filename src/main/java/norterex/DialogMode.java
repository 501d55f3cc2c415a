package norterex;

/**
 * How a dialog is opened: MODAL blocks input to its parent window and returns when the dialog is closed.
 */
public enum DialogMode {
    MODAL
}
