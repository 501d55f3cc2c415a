/*
 * Marks a probe as run by incrementing the shared counter under its own monitor, which the
 * deadlock detector also locks when reading.
 */
package norterex;

class ProbeRunnable implements Runnable {

	final DeadlockDetectorThread owner;
	final int[] done;

	ProbeRunnable(DeadlockDetectorThread $owner, int[] $done) {
		owner = $owner;
		done = $done;
	}

	@Override
	public synchronized void run() {
		done[0]++;
	}
}
