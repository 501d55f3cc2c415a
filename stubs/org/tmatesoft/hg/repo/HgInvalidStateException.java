// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

public class HgInvalidStateException extends HgRuntimeException {
    public HgInvalidStateException(String message) {
        super(message, null);
    }

    public HgInvalidStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
