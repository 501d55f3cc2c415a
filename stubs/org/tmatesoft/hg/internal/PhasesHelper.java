// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.internal;

import java.util.HashMap;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgParentChildMap;
import org.tmatesoft.hg.repo.HgPhase;

/** Phases of changesets: every non-public changeset is read once with hg log; the rest are public. */
public final class PhasesHelper {
    private final Internals repo;
    private Map<Integer, HgPhase> nonPublic;

    public PhasesHelper(Internals repo, HgParentChildMap parentChildMap) {
        this.repo = repo;
    }

    /** Phase of the changeset at the index (or, if the index is negative, of the given id). */
    public HgPhase getPhase(int revisionIndex, Nodeid nid) {
        if (nonPublic == null) {
            nonPublic = new HashMap<>();
            String out = HgProcess.text(repo.getRepo().getWorkingDir(), "log", "--hidden", "-r", "not public()", "-T", "{rev} {phase}\\n");
            for (String line : out.split("\n")) {
                String[] f = line.split(" ");
                if (f.length == 2) {
                    nonPublic.put(Integer.parseInt(f[0]), HgPhase.parse(f[1]));
                }
            }
        }
        int index = revisionIndex >= 0 ? revisionIndex : repo.getRepo().getChangelog().getRevisionIndex(nid);
        return nonPublic.getOrDefault(index, HgPhase.Public);
    }
}
