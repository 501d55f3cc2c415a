package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Told (on the GUI thread) how an {@link UpdateCheckTask} ended.
 */
public interface UpdateTaskListener {
	/** The update server could not be asked. */
	void onError(@NotNull String message);

	/** The server's answer holds nothing about this product. */
	void onNoProductFound();

	/** The server's answer: each part null (or empty) when it holds none. */
	void onCheckFinished(@Nullable VersionInfo version, @Nullable MajorVersion major, @NotNull List<ProductInfo> infos, @Nullable Survey survey);
}
