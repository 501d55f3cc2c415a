package norterex;

/**
 * The working tree status of a project (see {@link ProjectServices}); no caller uses a member of it yet.
 */
public interface StatusSource {
}
