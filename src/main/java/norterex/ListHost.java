package norterex;

/**
 * The owner a {@link ListView} works for (its window or controller); handed to the view's adapter when the
 * view configures it.
 */
public interface ListHost {
}
