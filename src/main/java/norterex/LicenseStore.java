package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The installed licence and its check.
 */
public interface LicenseStore extends LicenseImporter {

    /**
     * @param reload read the licence file again
     */
    @NotNull
    LicenseCheckResult checkLicense(@NotNull LicenseType licenseType, boolean reload);

    /**
     * @return the installed valid licence, or one that is not licensed
     */
    @NotNull
    LicenseInfo getLicense();
}
