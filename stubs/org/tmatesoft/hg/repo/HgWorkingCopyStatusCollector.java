// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import org.tmatesoft.hg.util.FileIterator;

public class HgWorkingCopyStatusCollector {
    private final HgRepository repo;

    public HgWorkingCopyStatusCollector(HgRepository repo, FileIterator workingCopy) {
        this.repo = repo;
    }

    public HgDirstate getDirstate() {
        return new HgDirstate(repo);
    }
}
