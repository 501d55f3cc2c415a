package norterex;

/**
 * A block of lines shown in a {@link LinePane}: the lines whose {@link LineEntry} points at it.
 */
public interface PaneLine {
}
