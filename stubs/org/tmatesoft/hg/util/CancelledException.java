// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.util;

/** Unchecked here: the callers throw it from checkCancelled() without declaring it. */
public class CancelledException extends RuntimeException {
    public CancelledException() {
        super("Operation cancelled");
    }
}
