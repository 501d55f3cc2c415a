package norterex;

/**
 * How a reload of the shown commits runs: {@link #DEFAULT} is the reload of the branches shown,
 * which the user can't cancel (it runs on the caller's thread).
 */
final class Visibility {

    static final CancelFlag DEFAULT = CancelFlag.NONE;

    private Visibility() {
    }
}
