package norterex;

/**
 * Told when a {@link ListView}'s rows or selection changed, or it became busy or idle.
 */
public interface ChangeHandler {

    void onChanged();
}
