/*
 * Callback HgExecutor.execute invokes before each run; DEFAULT does nothing.
 */
package norterex;

public interface ExecutionHook {

  public final static ExecutionHook DEFAULT = new NoOpExecutionHook();

  void prepare( HgExecutor caller ) throws RefreshException;

}
