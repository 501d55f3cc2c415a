package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the deadlock detector found when the UI thread did not run its probe within two seconds.
 */
enum DeadlockReport {
	/** The probe ran later: the UI thread was blocked for a while. */
	BLOCKED,
	/** The probe did not run at all: the UI thread seems to hang. */
	IDLE;

	void report(@NotNull Logger2 logger, @NotNull String threadDump) {
		if (this == BLOCKED) {
			logger.warn("The UI thread was blocked for more than 2 seconds.\n" + threadDump);
		} else {
			logger.error("The UI thread has not responded for more than 11 seconds.\n" + threadDump);
		}
	}
}
