package norterex;

/**
 * Gets the result of an operation that runs in the background.
 */
public interface ResultConsumer {

    void onResult(Object result);
}
