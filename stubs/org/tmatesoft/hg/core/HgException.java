// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

/**
 * Unchecked here: BlameAnnotator runs HgLogCommand.execute without catching or declaring it,
 * while other callers catch it.
 */
public class HgException extends RuntimeException {
    public HgException(String message) {
        super(message);
    }

    public HgException(String message, Throwable cause) {
        super(message, cause);
    }
}
