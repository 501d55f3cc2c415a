// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import org.tmatesoft.hg.repo.ext.Rebase;

public final class HgExtensionsManager {
    private final HgRepository repo;

    HgExtensionsManager(HgRepository repo) {
        this.repo = repo;
    }

    /** The rebase extension's state reader, or null if rebase is not enabled for this repository. */
    public Rebase getRebaseExtension() {
        return repo.getConfiguration().getExtensions().isEnabled("rebase") ? new Rebase(repo) : null;
    }
}
