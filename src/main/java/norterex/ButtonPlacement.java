package norterex;

/**
 * Where a dialog button goes: EXTRA buttons at the left, then the PRIMARY buttons and the CANCEL button at the right.
 */
public enum ButtonPlacement {
    EXTRA, PRIMARY, CANCEL
}
