package norterex;

/**
 * Marks a view busy while a background job fills it: {@link #enter()} when the job starts, {@link #exit()}
 * when it ends (in a finally block).
 */
public interface BusyGuard {

    void enter();

    void exit();
}
