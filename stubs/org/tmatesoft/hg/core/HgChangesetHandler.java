// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

public interface HgChangesetHandler {
    void cset(HgChangeset changeset) throws HgCallbackTargetException;
}
