package norterex;

/**
 * The branch filter state a repository's logs start from: the {@link StateContext} of a project's repository.
 */
public interface NodeIndex extends StateContext {
}
