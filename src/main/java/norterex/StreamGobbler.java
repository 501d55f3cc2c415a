package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a process's output stream to its end, logging each line (so the process never blocks on a full pipe).
 */
public final class StreamGobbler implements Runnable {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.updater");

	private final String name;
	private final InputStream stream;

	public StreamGobbler(@NotNull String name, @NotNull InputStream stream) {
		this.name = name;
		this.stream = stream;
	}

	@Override
	public void run() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
			for (String line; (line = reader.readLine()) != null; ) {
				LOG.info(name + ": " + line);
			}
		} catch (IOException e) {
			LOG.warn(name + ": " + e.getMessage());
		}
	}
}
