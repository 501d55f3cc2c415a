/*
 * Singleton comparator that orders RepositoryKey objects by the key value of each one's
 * RevisionKey, using Equality.compareValues. compare casts its raw arguments, so other element
 * types raise ClassCastException.
 */
package norterex;

import java.util.Comparator;

public class KeyComparator implements Comparator {
    public static final KeyComparator INSTANCE = new KeyComparator();

    private KeyComparator() {
        super();
    }

    public int compareKeys(RepositoryKey left, RepositoryKey right) {
        return Equality.compareValues(left.getKey().getKeyValue(), right.getKey().getKeyValue());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareKeys((RepositoryKey)o1, (RepositoryKey)o2);
    }
}
