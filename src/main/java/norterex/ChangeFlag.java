package norterex;

/**
 * The user a review job acts for; handed on to the fetch, ref update, checkout and merge it runs.
 */
public interface ChangeFlag {
}
