package norterex;

/**
 * What a start (or a request passed to the running instance) opens for its path.
 */
public enum OpenMode {
    project, log, blame
}
