package norterex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * The vendor's licence pages (purchase, register, renew) for the installed licence.
 */
final class LicenseSourceImpl implements LicenseSource {

    private static final String BASE_URL = "https://www.vendor.example/norterex/";

    @NotNull
    private final LicenseStore store;

    LicenseSourceImpl(@NotNull LicenseStore store) {
        this.store = store;
    }

    /**
     * @return the page for the key (configurable as license.url.KEY), with the licence id if there is one
     */
    @Override
    public String lookup(String key, String defaultValue) {
        String url = Config2.getString("license.url." + key, defaultValue != null ? defaultValue : BASE_URL + key);
        String id = store.getLicense().getId();
        return id.isEmpty() ? url : url + (url.contains("?") ? '&' : '?') + "license=" + URLEncoder.encode(id, StandardCharsets.UTF_8);
    }

    /** The licensee. */
    @Override
    public String getName() {
        return Text.nullToEmpty(store.getLicense().getProperties().get(PropertyKeys.getNameKey()));
    }
}
