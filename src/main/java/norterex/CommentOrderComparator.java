/*
 * Orders comment items by line, breaking ties by comment id, both through Equality.compare;
 * CommentStore re-sorts each file's list with it after every insertion.
 */
package norterex;

import java.util.Comparator;

class CommentOrderComparator implements Comparator<CommentItem> {
    final CommentStore store;

    CommentOrderComparator(CommentStore commentStore) {
        this.store = commentStore;
    }

    @Override
    public int compare(CommentItem commentItem, CommentItem commentItem2) {
        int compare = Equality.compare(commentItem.getLine(), commentItem2.getLine());
        return compare != 0 ? compare : Equality.compare(commentItem.getComment().getId(), commentItem2.getComment().getId());
    }
}
