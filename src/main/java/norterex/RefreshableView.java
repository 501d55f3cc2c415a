package norterex;

/**
 * A view showing a log that repaints when labels or rows of the log change after it was shown.
 */
public interface RefreshableView {

    boolean isDisposed();

    /** Shows the log's current state again. */
    void refresh();
}
