package norterex;

/**
 * A bug number found by a tracker's pattern.
 */
final class BugLink {
    final BugTracker tracker;
    final BugMatch match;

    BugLink(BugTracker tracker, BugMatch match) {
        this.tracker = tracker;
        this.match = match;
    }
}
