// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

import java.util.Locale;

/** A changeset, manifest or file revision id: 40 hex digits. */
public final class Nodeid {
    private static final String ZEROS = "0000000000000000000000000000000000000000";
    public static final Nodeid NULL = new Nodeid(ZEROS);

    private final String hex;

    private Nodeid(String hex) {
        this.hex = hex;
    }

    /** The all-zero id gives {@link #NULL} itself. */
    public static Nodeid fromAscii(String hex) {
        String h = hex.trim().toLowerCase(Locale.ROOT);
        if (h.length() != 40 || !h.matches("[0-9a-f]{40}")) {
            throw new IllegalArgumentException("Not a revision id: '" + hex + "'");
        }
        return h.equals(ZEROS) ? NULL : new Nodeid(h);
    }

    public boolean isNull() {
        return this == NULL;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Nodeid && ((Nodeid) obj).hex.equals(hex);
    }

    @Override
    public int hashCode() {
        return hex.hashCode();
    }

    @Override
    public String toString() {
        return hex;
    }
}
