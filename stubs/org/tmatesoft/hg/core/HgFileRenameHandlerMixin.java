// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

/** Told when a file's history reaches the copy/rename it started with. */
public interface HgFileRenameHandlerMixin {
    void copy(HgFileRevision from, HgFileRevision to) throws HgCallbackTargetException;
}
