package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The bug trackers whose bug numbers are linked in commit messages.
 */
public final class BugTrackerSettings {
    private final List<BugTracker> trackers;

    public BugTrackerSettings(@NotNull List<BugTracker> trackers) {
        this.trackers = new ArrayList<>(trackers);
    }

    @NotNull
    public List<BugTracker> getTrackers() {
        return trackers;
    }
}
