package norterex;

/**
 * Computes a value (e.g. in the GUI thread for a background caller).
 */
public interface ValueSupplier {
    Object get();
}
