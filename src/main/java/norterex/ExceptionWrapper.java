/*
 * Converts hg4j runtime exceptions in two ways. Invalid-state errors are thrown at once inside a
 * plain RuntimeException, and all others are returned as a RepositoryException for the caller to
 * throw.
 */
package norterex;

import org.tmatesoft.hg.repo.HgInvalidStateException;
import org.tmatesoft.hg.repo.HgRuntimeException;

public class ExceptionWrapper {
    public static RepositoryException wrap(HgRuntimeException e) {
        if(e instanceof HgInvalidStateException) {
            throw new RuntimeException(e);
        } else {
            return new RepositoryException(e);
        }
    }
}
