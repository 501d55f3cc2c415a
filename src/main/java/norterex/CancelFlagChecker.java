/*
 * Adapts the program's CancelFlag to hg4j's CancelSupport, so hg4j work that polls checkCancelled
 * stops with a CancelledException once the flag is set.
 */
package norterex;

import org.tmatesoft.hg.util.CancelSupport;
import org.tmatesoft.hg.util.CancelledException;

public class CancelFlagChecker implements CancelSupport {
    private final CancelFlag cancelFlag;

    public CancelFlagChecker(CancelFlag cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public void checkCancelled() {
        if(this.cancelFlag.isCancelled()) {
            throw new CancelledException();
        }
    }
}
