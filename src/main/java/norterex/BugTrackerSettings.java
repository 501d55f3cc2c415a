package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgRepoConfig;
import org.tmatesoft.hg.util.Pair;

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

    /**
     * The trackers of the repository's configuration, its [bugtraq] section (the bugtraq keys, %BUGID% standing for
     * the bug id): {@code url}, {@code logregex} (the bug id: its first group, else the match), optionally
     * {@code loglinkregex} (the text linked, in which logregex finds the id), {@code logfilterregex} (the parts of the
     * message searched) and {@code loglinktext}; further trackers as {@code NAME.url}, {@code NAME.logregex} and so
     * on. A tracker without url or logregex, or with a regex that does not compile, is left out.
     */
    @NotNull
    public static BugTrackerSettings fromConfiguration(@NotNull HgRepoConfig configuration) {
        Map<String, Map<String, String>> byName = new LinkedHashMap<>();
        for (Pair<String, String> entry : configuration.getSection("bugtraq")) {
            int dot = entry.first().lastIndexOf('.');
            byName.computeIfAbsent(dot < 0 ? "" : entry.first().substring(0, dot), name -> new LinkedHashMap<>())
                    .put(entry.first().substring(dot + 1), entry.second());
        }
        List<BugTracker> trackers = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> tracker : byName.entrySet()) {
            Map<String, String> values = tracker.getValue();
            if (values.get("url") != null && values.get("logregex") != null) {
                try {
                    trackers.add(new BugTracker(RegexTokenizer.create(values.get("logregex"), values.get("loglinkregex"), values.get("logfilterregex")),
                            values.get("url"), values.get("loglinktext")));
                } catch (IllegalArgumentException e) {
                    LoggerFactory.getLogger("norterex.bugtraq").warn("bugtraq " + tracker.getKey() + ": " + e.getMessage());
                }
            }
        }
        return new BugTrackerSettings(trackers);
    }
}
