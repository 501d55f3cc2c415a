/*
 * Forwards hg4j progress to a ProgressCallback as done/total pairs. start reports 0 of 1, worked
 * reports a running sum, and done reports 1 of 1.
 */
package norterex;

import org.tmatesoft.hg.util.ProgressSupport;

public class ProgressAdapter implements ProgressSupport {
    private final ProgressCallback callback;
    private int totalWork;
    private int workedSoFar;

    public ProgressAdapter(ProgressCallback callback) {
        this.callback = callback;
    }

    public void start(int totalUnits) {
        this.totalWork = totalUnits;
        this.callback.update(0L, 1L);
    }

    /**
     * Example: start(10) followed by worked(3) twice reports 3/10 and then 6/10.
     */
    public void worked(int units) {
        this.workedSoFar += units;
        this.callback.update(this.workedSoFar, this.totalWork);
    }

    public void done() {
        this.callback.update(1L, 1L);
    }
}
