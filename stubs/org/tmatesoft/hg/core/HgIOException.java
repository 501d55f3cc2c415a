// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

import java.io.File;

public class HgIOException extends HgException {
    public HgIOException(String message, Throwable cause, File file) {
        super(file == null ? message : message + " (" + file + ")", cause);
    }
}
