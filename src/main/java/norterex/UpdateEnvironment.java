package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the update notifications run their work with: the task executor and the proxy settings of connections.
 */
public final class UpdateEnvironment {
	@NotNull
	private final ExecutorConfig executor;
	@NotNull
	private final Settings connectionSettings;

	public UpdateEnvironment(@NotNull ExecutorConfig executor, @NotNull Settings connectionSettings) {
		this.executor = executor;
		this.connectionSettings = connectionSettings;
	}

	@NotNull
	public ExecutorConfig getExecutor() {
		return executor;
	}

	@NotNull
	public Settings getConnectionSettings() {
		return connectionSettings;
	}

	/** The window a connection asks for credentials over: the given one, else none. */
	@NotNull
	public ProgressMonitor getAuthentication(@Nullable ProgressMonitor parent) {
		return parent != null ? parent : () -> null;
	}
}
