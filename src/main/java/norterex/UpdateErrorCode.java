package norterex;

/**
 * Why fetching or installing an update failed.
 */
public enum UpdateErrorCode {
    FETCH_ABORTED,
    INSTALLATION_BROKEN,
    INSTALLATION_COULD_NOT_BE_UPDATED,
    LOCAL_BUILD_MORE_RECENT,
    LOCAL_BUILD_NO_BUILDNUM,
    UPGRADE_NOT_COVERED_BY_LICENSE,
    UPGRADE_REQUIRED
}
