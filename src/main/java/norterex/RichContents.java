package norterex;

/**
 * The formatted (rich) form of the files a changes session shows.
 * Given to an {@link AbstractChangesSession}; no caller uses a member of it yet.
 */
public interface RichContents {
}
