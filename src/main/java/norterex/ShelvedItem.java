package norterex;

/**
 * A shelf shown in the branches view.
 */
public interface ShelvedItem extends TreeItem {
}
