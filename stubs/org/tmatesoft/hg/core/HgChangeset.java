// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

import java.util.List;

import org.tmatesoft.hg.repo.HgChangelog.RawChangeset;
import org.tmatesoft.hg.repo.HgPhase;
import org.tmatesoft.hg.util.Path;

public final class HgChangeset {
    private final RawChangeset cs;

    HgChangeset(RawChangeset cs) {
        this.cs = cs;
    }

    public int getRevisionIndex() {
        return cs.index;
    }

    public Nodeid getNodeid() {
        return cs.node;
    }

    /** {@link Nodeid#NULL} if there is none. */
    public Nodeid getFirstParentRevision() {
        return cs.firstParent;
    }

    /** {@link Nodeid#NULL} if there is none. */
    public Nodeid getSecondParentRevision() {
        return cs.secondParent;
    }

    public String getUser() {
        return cs.user();
    }

    public String getComment() {
        return cs.comment();
    }

    public String getBranch() {
        return cs.branch();
    }

    public HgDate getDate() {
        return new HgDate(cs.date().getTime());
    }

    /** Files the changeset lists as changed. */
    public List<Path> getAffectedFiles() {
        return cs.files;
    }

    public HgPhase getPhase() {
        return HgPhase.parse(cs.phase);
    }
}
