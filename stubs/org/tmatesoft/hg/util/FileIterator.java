// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.util;

public interface FileIterator {
    void reset();

    boolean hasNext();

    void next();

    Path name();

    FileInfo file();

    boolean inScope(Path naturalPath);

    boolean supportsExecFlag();

    boolean supportsLinkFlag();
}
