// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

/**
 * Holds only the time, while hg4j's HgDate also keeps the change's time zone.
 */
public final class HgDate {
    private final long time;

    public HgDate(long millis) {
        this.time = millis;
    }

    /** Milliseconds since the epoch. */
    public long getRawTime() {
        return time;
    }
}
