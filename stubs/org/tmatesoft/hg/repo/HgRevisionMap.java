// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;

/** Revision id to changelog index lookup. */
public final class HgRevisionMap {
    private final HgChangelog changelog;
    private final Map<Nodeid, Integer> indexes = new HashMap<>();

    public HgRevisionMap(HgChangelog changelog) {
        this.changelog = changelog;
    }

    public HgRevisionMap init() {
        List<Nodeid> nodes = changelog.nodes();
        indexes.clear();
        for (int i = 0; i < nodes.size(); i++) {
            indexes.put(nodes.get(i), i);
        }
        return this;
    }

    /** Index of the revision; -1 for the null revision, Integer.MIN_VALUE if unknown. */
    public int revisionIndex(Nodeid revision) {
        if (revision == null || revision.isNull()) {
            return -1;
        }
        Integer i = indexes.get(revision);
        return i == null ? Integer.MIN_VALUE : i;
    }
}
