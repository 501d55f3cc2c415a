// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

public class HgInvalidRevisionException extends HgRuntimeException {
    public HgInvalidRevisionException(String message) {
        super(message, null);
    }
}
