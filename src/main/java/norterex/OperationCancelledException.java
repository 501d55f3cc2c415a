package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The user cancelled the running operation.
 */
public class OperationCancelledException extends RuntimeException {
	public OperationCancelledException() {
		super("Cancelled.");
	}

	public static void throwIfCancelled(@NotNull CancelFlag cancelFlag) {
		if (cancelFlag.isCancelled()) {
			throw new OperationCancelledException();
		}
	}
}
