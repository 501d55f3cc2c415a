package norterex;

/**
 * Whether a panel's fields take input.
 */
public enum EnabledState {
    ENABLED, DISABLED;

    public boolean isEnabled() {
        return this == ENABLED;
    }
}
