package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How commit ids are shown.
 */
final class CommitIds {

    private static final int SHORT_LENGTH = 12;

    private CommitIds() {
    }

    /** The id's first 12 hex digits, as Mercurial shows them. */
    @NotNull
    static String toDisplayString(@NotNull NodeId id) {
        String hash = id.getHash();
        return hash.length() > SHORT_LENGTH ? hash.substring(0, SHORT_LENGTH) : hash;
    }
}
