// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.util;

/** A repository-relative path, '/' separated; a trailing '/' marks a directory. */
public final class Path {
    private final String path;

    private Path(String path) {
        this.path = path;
    }

    public static Path create(String path) {
        if (path == null) {
            throw new IllegalArgumentException("path");
        }
        return new Path(path.replace('\\', '/'));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Path && ((Path) obj).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
