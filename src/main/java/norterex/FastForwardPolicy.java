/*
 * Decides whether a local branch that is behind its tracked ref may be moved forward.
 */
package norterex;

public interface FastForwardPolicy {
    FastForwardPolicy NEVER = new NeverFastForward();
    FastForwardPolicy ALWAYS = new AlwaysFastForward();

    boolean canFastForward(RefName local, RefName remote) throws RefreshException;
}
