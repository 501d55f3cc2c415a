package norterex;

/**
 * A group row of the branch filter (e.g. a branch with the bookmarks on its heads): it can be
 * included, excluded or left open.
 */
public interface DirInfo extends BaseInfo {
}
