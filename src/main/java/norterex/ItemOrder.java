package norterex;

import java.util.Comparator;

/**
 * The order of tree items: by index, then by name.
 */
final class ItemOrder {

    static final Comparator<TreeItem> COMPARATOR = Comparator.comparingInt(TreeItem::getIndex)
            .thenComparing(TreeItem::getName, StringComparison::compare);

    private ItemOrder() {
    }
}
