package norterex;

/**
 * Stops the command a session belongs to (the user cancelled the credentials prompt).
 */
public interface AbortMonitor {

    void abort();
}
