package norterex;

/**
 * Cancellation state of a running job: the job polls {@link #isCancelled()}; the one who started it
 * (a task queue, a progress dialog) calls {@link #cancel()} while the job says it is cancelable.
 */
public class CancelFlag {

    /**
     * A flag that is never cancelled: for jobs run without cancel support.
     */
    public static final CancelFlag NONE = new CancelFlag() {
        @Override
        public void cancel() {
        }
    };

    public static final CancelFlag DEFAULT = NONE;

    private volatile boolean cancelled;
    private volatile boolean cancelable = true;

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Requests cancellation; ignored while the job has declared itself not cancelable.
     */
    public void cancel() {
        if (cancelable) {
            cancelled = true;
        }
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
