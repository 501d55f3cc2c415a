package norterex;

/**
 * A file of a {@link ChangeTree}.
 */
public interface LeafItem extends TreeItem {
}
