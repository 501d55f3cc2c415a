package norterex;

/**
 * An item of a view.
 */
public interface BaseInfo {
}
