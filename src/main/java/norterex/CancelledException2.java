package norterex;

/**
 * The user cancelled a repository job.
 */
public class CancelledException2 extends RepositoryException {

    public CancelledException2() {
        super("Operation cancelled.");
    }

    public CancelledException2(Throwable cause) {
        super(cause);
    }
}
