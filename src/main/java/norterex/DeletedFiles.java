package norterex;

/**
 * The files of a changes session that are deleted on one side.
 * Given to an {@link AbstractChangesSession}; no caller uses a member of it yet.
 */
public interface DeletedFiles {
}
