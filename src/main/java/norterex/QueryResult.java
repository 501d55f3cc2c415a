package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The one value a log query found (a commit id, a graph node), or null if it found nothing.
 */
public final class QueryResult implements Holder {

    @Nullable
    private Object value;

    @Override
    @Nullable
    public synchronized Object get() {
        return value;
    }

    public synchronized void set(@Nullable Object value) {
        this.value = value;
    }

    /** Keeps the value unless one was found before: the first match wins. */
    public synchronized void add(@Nullable Object value) {
        if (this.value == null) {
            this.value = value;
        }
    }
}
