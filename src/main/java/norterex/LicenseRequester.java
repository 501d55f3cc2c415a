package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the vendor's licence server for a licence; the answer is installed only if it is a valid licence.
 */
final class LicenseRequester {

    @NotNull
    private final String serverUrl;
    @NotNull
    private final LicenseManager licenseManager;
    @NotNull
    private final LicenseType licenseType;
    @Nullable
    private final String licenseData;
    @NotNull
    private final TaskQueue2 taskQueue;
    @NotNull
    private final ProxyConfig proxyConfig;

    /**
     * @param licenseData what the user gave for the request (e.g. an email address)
     */
    LicenseRequester(@NotNull String serverUrl, @NotNull LicenseManager licenseManager, @NotNull LicenseType licenseType, @Nullable String licenseData, @NotNull TaskQueue2 taskQueue, @NotNull ProxyConfig proxyConfig) {
        this.serverUrl = serverUrl;
        this.licenseManager = licenseManager;
        this.licenseType = licenseType;
        this.licenseData = licenseData;
        this.taskQueue = taskQueue;
        this.proxyConfig = proxyConfig;
    }

    /**
     * Requests in the background; done gets null when a licence was installed, else the error.
     */
    void request(@NotNull Consumer<String> done) {
        taskQueue.schedule(() -> done.accept(requestNow()));
    }

    @Nullable
    private String requestNow() {
        String query = "type=" + licenseType.name() + "&version=" + URLEncoder.encode(BuildInfo.getInstance().getVersion(), StandardCharsets.UTF_8)
                       + (licenseData != null ? "&data=" + URLEncoder.encode(licenseData, StandardCharsets.UTF_8) : "");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + (serverUrl.contains("?") ? '&' : '?') + query).openConnection(proxyConfig.getProxy());
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return "The license server answered " + code + ' ' + connection.getResponseMessage() + '.';
            }
            byte[] content;
            try (InputStream in = connection.getInputStream()) {
                content = in.readAllBytes();
            }
            licenseManager.install(content, "The license server's answer");
            return null;
        } catch (IOException | SettingsException e) {
            return "The license could not be requested: " + e.getMessage();
        }
    }
}
