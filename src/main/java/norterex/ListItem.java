package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A row of the commit list as its controller sees it: what the row shows.
 */
public interface ListItem extends ListNode {

    @NotNull
    Content getContent();

    /** What a row shows: a node of the commit graph. */
    interface Content {
        @NotNull
        Object getValue();
    }
}
