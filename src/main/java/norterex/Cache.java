package norterex;

/**
 * The hosting data cached for a project (see {@link ProjectServices}); no caller uses a member of it yet.
 */
public interface Cache {
}
