package norterex;

/**
 * What a list view is to its adapter and controls: the type {@link ListView} implements.
 */
public interface ListContract {
}
