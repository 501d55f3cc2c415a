package norterex;

/**
 * A check that a queued action waits for; {@link #isSatisfied()} is asked again until it says yes.
 */
interface Condition {
    boolean isSatisfied();
}
