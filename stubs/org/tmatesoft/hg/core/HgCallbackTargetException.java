// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

/** Wraps a failure of caller code invoked from a command; not an HgException (callers catch both apart). */
public class HgCallbackTargetException extends RuntimeException {
    public HgCallbackTargetException(Throwable cause) {
        super(cause);
    }
}
