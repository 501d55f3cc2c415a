package norterex;

/**
 * The password store hosting credentials are created, read and saved with.
 */
public interface ReadOptions extends StoreContext {
}
