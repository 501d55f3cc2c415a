package norterex;

/**
 * Why a new licence file is asked for.
 */
public enum LicenseStatus {
    /** No licence is installed. */
    MISSING,
    /** The installed licence does not cover this version. */
    UPGRADE_NEEDED
}
