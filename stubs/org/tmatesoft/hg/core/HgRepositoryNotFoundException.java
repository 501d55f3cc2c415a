// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

public class HgRepositoryNotFoundException extends HgException {
    public HgRepositoryNotFoundException(String message) {
        super(message);
    }
}
