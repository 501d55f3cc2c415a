package norterex;

/**
 * Allows a processing task to verify whether it should be cancelled.
 */
public interface CancelCheck
{
  // A check that never cancels.
	CancelCheck NEVER = new NeverCancelled();


  /**
   * Checks if the task should no longer run.
   *
   * @return true if the task should be cancelled now, false if it can continue
   */
  public boolean isCancelled();
}
