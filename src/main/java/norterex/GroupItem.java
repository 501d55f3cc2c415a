package norterex;

/**
 * A directory of a {@link ChangeTree}.
 */
public interface GroupItem extends TreeItem {
}
