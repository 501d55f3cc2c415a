package norterex;

/**
 * The user's settings for showing differences.
 * Given to an {@link AbstractChangesSession}; no caller uses a member of it yet.
 */
public interface DiffPreferences {
}
