package norterex;

/**
 * Told when settings have been reset.
 */
public interface ResetListener {
    /** @param flags which settings were reset */
    void onReset(int flags);
}
