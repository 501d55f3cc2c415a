package norterex;

/**
 * Told of what a changes session did, to show it to the user.
 * Given to an {@link AbstractChangesSession}; no caller uses a member of it yet.
 */
public interface Notifier {
}
