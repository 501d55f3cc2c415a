package norterex;

/**
 * The user a project works as (see {@link ProjectServices}); no caller uses a member of it yet.
 */
public interface User {
}
