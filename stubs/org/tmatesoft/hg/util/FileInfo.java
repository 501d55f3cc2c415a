// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.util;

/** A working-copy file as a FileIterator reports it. */
public interface FileInfo {
}
