package norterex;

/**
 * Something shown with a working-copy status.
 */
public interface StatusHolder {
}
