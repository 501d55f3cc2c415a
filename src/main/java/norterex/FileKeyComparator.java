/*
 * Orders comment models by their keys using Equality.compare. The untyped overload casts both
 * arguments, so any other element type raises ClassCastException.
 */
package norterex;

import java.util.Comparator;

class FileKeyComparator implements Comparator {
    final FileOperation owner;

    FileKeyComparator(FileOperation owner) {
        this.owner = owner;
    }

    public int compare(CommentModel a, CommentModel b) {
        return Equality.compare(a.getKey(), b.getKey());
    }

    @Override
    public int compare(Object a, Object b) {
        return compare((CommentModel) a, (CommentModel) b);
    }
}
