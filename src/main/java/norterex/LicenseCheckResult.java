package norterex;

/**
 * The outcome of {@link LicenseStore#checkLicense(LicenseType, boolean)}.
 */
public enum LicenseCheckResult {
    /** A valid licence covers this version. */
    VALID,
    /** A valid licence covers this version, but its free updates period is over. */
    UPDATES_EXPIRED,
    /** No licence file is installed. */
    MISSING,
    /** The licence file is not a licence signed by the vendor. */
    INVALID,
    /** The licence has expired or does not cover this version. */
    EXPIRED;

    public boolean requiresLicense() {
        return compareTo(MISSING) >= 0;
    }
}
