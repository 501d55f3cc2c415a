// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

public abstract class HgRuntimeException extends RuntimeException {
    protected HgRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
