package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates a list, telling the callback how many of its elements have been reached.
 */
public final class ProgressIterable<T> implements Iterable<T> {
	private final List<T> list;
	private final ProgressCallback callback;

	public ProgressIterable(@NotNull List<T> list, @NotNull ProgressCallback callback) {
		this.list = list;
		this.callback = callback;
	}

	@NotNull
	@Override
	public Iterator<T> iterator() {
		Iterator<T> iterator = list.iterator();
		return new Iterator<T>() {
			private long done;

			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public T next() {
				callback.setProgress(done++, list.size());
				return iterator.next();
			}
		};
	}
}
