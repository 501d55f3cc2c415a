/*
 * ExecutionHook.DEFAULT: a hook whose prepare returns without doing anything.
 */
package norterex;

final class NoOpExecutionHook implements ExecutionHook {

  @Override
  public void prepare( HgExecutor caller ) {
    // nothing to prepare
  }

}
