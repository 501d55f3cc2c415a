package norterex;

/**
 * Receives the status text of a running job. Implementations override {@link #onStatus(String)} or
 * {@link #setStatus(String)}; the other names lead to the overridden one.
 */
public interface StatusCallback {

    StatusCallback NONE = new StatusCallback() {
        @Override
        public void onStatus(String status) {
        }
    };

    default void onStatus(String status) {
        setStatus(status);
    }

    default void setStatus(String status) {
        onStatus(status);
    }

    default void update(String status) {
        onStatus(status);
    }

    default void report(String status) {
        onStatus(status);
    }
}
