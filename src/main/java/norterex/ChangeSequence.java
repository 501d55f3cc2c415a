package norterex;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The highest sequence number of the file changes recorded so far: a fired batch whose highest number is
 * below it was overtaken by newer changes.
 */
public final class ChangeSequence {

    private static final AtomicLong latest = new AtomicLong();

    private ChangeSequence() {
    }

    static void record(long sequence) {
        latest.accumulateAndGet(sequence, Math::max);
    }

    public static long getLatest() {
        return latest.get();
    }
}
