package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Progress of a step that is a part of a larger job.
 */
public final class ProgressRanges {
	private ProgressRanges() {
	}

	/** A callback whose progress 0..total maps to from..to of the parent's scale (0..scale). */
	@NotNull
	public static ProgressCallback subRange(@NotNull ProgressCallback parent, long from, long to, long scale) {
		return new ProgressCallback() {
			@Override
			public void setMessage(@NotNull String message) {
				parent.setMessage(message);
			}

			@Override
			public void setProgress(long done, long total) {
				parent.setProgress(from + (total > 0 ? (to - from) * Math.min(done, total) / total : 0), scale);
			}

			@Override
			public void close() {
				parent.setProgress(to, scale);
			}
		};
	}

	/** A callback whose progress maps to from..to percent of the parent's. */
	@NotNull
	public static ProgressCallback subRangePercent(@NotNull ProgressCallback parent, long from, long to) {
		return subRange(parent, from, to, 100);
	}
}
