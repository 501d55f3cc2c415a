package norterex;

import java.util.Comparator;

/**
 * The orders comments ({@link CommentEntry}) are shown in.
 */
final class CommentComparators {

    /** Oldest first; comments of the same time by GitHub's id. */
    static final Comparator<CommentEntry> DEFAULT = Comparator.comparing(CommentEntry::getDate)
            .thenComparingLong(entry -> entry.getContext().getId());

    /**
     * Holds only comparators and is never instantiated.
     */
    private CommentComparators() {
    }
}
