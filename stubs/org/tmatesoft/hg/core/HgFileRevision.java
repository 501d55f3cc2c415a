// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

import org.tmatesoft.hg.util.Path;

/** A revision of a file: the file revision id and the path it had. */
public final class HgFileRevision {
    private final Nodeid revision;
    private final Path path;

    public HgFileRevision(Nodeid revision, Path path) {
        this.revision = revision;
        this.path = path;
    }

    public Nodeid getRevision() {
        return revision;
    }

    public Path getPath() {
        return path;
    }
}
