package norterex;

/**
 * The workspace a review job acts in; handed on to the checkout, update, push and link steps it runs.
 */
public interface Workspace {
}
