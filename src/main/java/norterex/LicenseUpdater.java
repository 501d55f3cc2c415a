package norterex;

import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * Renews an outdated licence from the licence server: the result is NEW_LICENSE or ERROR.
 */
final class LicenseUpdater {

    @NotNull
    private final LicenseRequester requester;
    @NotNull
    private final ProxyConfig configuration;

    LicenseUpdater(@NotNull LicenseRequester requester, @NotNull ProxyConfig configuration) {
        this.requester = requester;
        this.configuration = configuration;
    }

    /** The connection settings used for the licence server. */
    @NotNull
    ProxyConfig getConfiguration() {
        return configuration;
    }

    /**
     * @param callback gets the {@link LicenseUpdateResult} in the GUI thread
     */
    void updateLicense(@NotNull MessageReporter progress, @NotNull ResultConsumer callback) {
        requester.request(error -> GuiThread.asyncExec(() -> callback.onResult(error == null ? LicenseUpdateResult.NEW_LICENSE : LicenseUpdateResult.ERROR)));
    }
}
