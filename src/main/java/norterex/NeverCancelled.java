/*
 * Cancellation check behind CancelCheck.NEVER; isCancelled always returns false.
 */
package norterex;

final class NeverCancelled implements CancelCheck
{
	public boolean isCancelled()
	{
		return false;
	}
}
