/*
 * Unchecked exception that carries another throwable as its cause.
 */
package norterex;

public class VcsRuntimeException extends RuntimeException {
    public VcsRuntimeException(Throwable t) {
        super(t);
    }
}
