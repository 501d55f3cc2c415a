package norterex;

/**
 * What runs in the background: refreshing, scanning, polling and fetching remotes.
 */
public interface BackgroundOptions {
    boolean isRefreshingInBackground();

    boolean isBackgroundScan();

    boolean isBackgroundPoll();

    boolean isBackgroundFetchClosed();

    boolean isBackgroundFetchOpen();
}
