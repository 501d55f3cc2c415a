package norterex;

/**
 * The repository a changes session's files belong to.
 * Given to an {@link AbstractChangesSession}; no caller uses a member of it yet.
 */
public interface RepoContext {
}
