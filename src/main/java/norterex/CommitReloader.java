package norterex;

/**
 * Loads a log's commits again.
 */
public interface CommitReloader {
    void reload();
}
