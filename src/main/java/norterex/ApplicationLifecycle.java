package norterex;

import com.miratra.q.gui.GuiThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ends the running program, starting it again with the same command line where that is known (after an update).
 */
public final class ApplicationLifecycle {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.lifecycle");

	@Nullable
	private volatile String restartReason;

	/** Why the program should be restarted (logged when it is). */
	public void setRestartReason(@NotNull String reason) {
		restartReason = reason;
	}

	/** Whether the program's command line is known, so it can be started again. */
	public boolean canRestart() {
		return ProcessHandle.current().info().command().isPresent();
	}

	/** Exits the program; if it can, it is started again once this one has ended. */
	public void restartOrExit() {
		Optional<String> command = ProcessHandle.current().info().command();
		if (command.isPresent()) {
			List<String> commandLine = new ArrayList<>();
			commandLine.add(command.get());
			ProcessHandle.current().info().arguments().ifPresent(args -> commandLine.addAll(List.of(args)));
			LOG.info("Restarting (" + restartReason + "): " + commandLine);
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					new ProcessBuilder(commandLine).inheritIO().start();
				} catch (IOException e) {
					LOG.error(e.getMessage(), e);
				}
			}));
		}
		GuiThread.dispose();
		System.exit(0);
	}
}
