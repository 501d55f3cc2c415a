package norterex;

import org.eclipse.jgit.lib.ObjectId;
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

    /** The id shown in messages: {@link #toDisplayString}. */
    @NotNull
    static String format(@NotNull NodeId id) {
        return toDisplayString(id);
    }

    /** Whether {@code text} is a full Git commit id (40 hex digits). */
    static boolean isValid(@NotNull String text) {
        return ObjectId.isId(text);
    }

    /** The id {@code text} names, which {@link #isValid} accepts. */
    @NotNull
    static NodeId parse(@NotNull String text) {
        return ObjectIds.toNodeId(ObjectId.fromString(text));
    }
}
