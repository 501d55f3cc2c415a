// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.util.HashMap;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.HgProcess;

/** Parents of every changeset, read in one hg log run. */
public final class HgParentChildMap {
    private final HgChangelog changelog;
    private final Map<Nodeid, Nodeid[]> parents = new HashMap<>();

    public HgParentChildMap(HgChangelog changelog) {
        this.changelog = changelog;
    }

    public void init() {
        parents.clear();
        String out = HgProcess.text(changelog.repo().getWorkingDir(), "log", "--hidden", "-r", "all()", "-T",
                "{node} {p1.node} {p2.node}\\n");
        for (String line : out.split("\n")) {
            String[] f = line.split(" ");
            if (f.length == 3) {
                parents.put(Nodeid.fromAscii(f[0]), new Nodeid[] { Nodeid.fromAscii(f[1]), Nodeid.fromAscii(f[2]) });
            }
        }
    }

    /** First parent, or null if there is none. */
    public Nodeid firstParent(Nodeid nid) {
        return parent(nid, 0);
    }

    /** Second parent, or null if there is none. */
    public Nodeid secondParent(Nodeid nid) {
        return parent(nid, 1);
    }

    private Nodeid parent(Nodeid nid, int which) {
        Nodeid[] p = parents.get(nid);
        return p == null || p[which].isNull() ? null : p[which];
    }
}
