package norterex;

import java.util.List;
import java.util.Map;

/**
 * Writes the stacks of all threads to the thread-dump log every ThreadDumper.sleepMillis, one line per thread.
 */
class ThreadDumpThread extends Thread {
	ThreadDumpThread() {
		super("thread-dumper");
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(ThreadDumper.sleepMillis);
			} catch (InterruptedException e) {
				return;
			}
			final Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
			final List threads = CollectionUtil.sort(stacks.keySet(), new ThreadNameComparator());
			for (Object thread : threads) {
				ThreadDumper.LOG.info(((Thread) thread).getName() + ": " + ThreadDumper.formatStack(stacks.get(thread)));
			}
		}
	}
}
