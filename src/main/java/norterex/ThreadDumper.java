/*
 * Starts a daemon ThreadDumpThread, either from start when the threadDumps.autostart setting is
 * true, or from tick. tick checks the started flag, so repeated ticks start no further thread, and
 * it disables the operation before starting.
 */
package norterex;

import java.util.Arrays;
import java.util.Iterator;

public class ThreadDumper extends AbstractOperation {
	static final Logger2 LOG = LoggerFactory.getLogger("norterex.threaddumps");
	private static final boolean autostart = Config2.getBoolean("threadDumps.autostart", false);
	static final long sleepMillis = Config2.getInt("threadDumps.sleepMillis", 0, Integer.MAX_VALUE, 500);
	private static boolean started = false;

	public static void start() {
		if (autostart) {
			startThread();
		}

	}

	@Override
    protected void tick() {
		if (started) {
			return;
		}
		setEnabled(false);
		startThread();
	}

	private static void startThread() {
		started = true;
		final Thread thread = new ThreadDumpThread();
		thread.setDaemon(true);
		thread.start();
	}

	// joins the stack frames into one line, separated by "\t@"
	static String formatStack(StackTraceElement[] stack) {
		final StringBuilder builder = new StringBuilder();

		// The separator is appended only between frames, because the loop breaks after the last
		// frame before the update clause runs. For example, frames a and b give "a\t@b", and an
		// empty array gives an empty string.
		for(Iterator it = Arrays.asList(stack).iterator(); it.hasNext(); builder.append("\t@")) {
			builder.append(it.next().toString());
			if (!it.hasNext()) {
				break;
			}
		}

		return builder.toString();
	}
}
