/*
 * Background task that allocates a 100,000,000-byte array and holds it while waiting about three
 * seconds.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class MemoryHogTask extends AbstractTask {
    
    @NotNull
    final RefreshAction owner;

    MemoryHogTask(RefreshAction owner) {
        this.owner = owner;
    }
    
    @Override
    protected void run() {
        // The array stays reachable until run returns after the delay.
        byte[] bytes = new byte[100_000_000];

        Delay.seconds(3.0);
    }
}
