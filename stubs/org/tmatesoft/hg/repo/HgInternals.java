// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import org.tmatesoft.hg.internal.Internals;

public final class HgInternals {
    private HgInternals() {
    }

    public static Internals getImplementationRepo(HgRepository repo) {
        return new Internals(repo);
    }
}
