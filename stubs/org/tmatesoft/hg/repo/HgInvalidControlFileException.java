// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

public class HgInvalidControlFileException extends HgRuntimeException {
    public HgInvalidControlFileException(String message) {
        super(message, null);
    }

    public HgInvalidControlFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
