package norterex;

/**
 * Outcome of fetching an updated license file.
 */
public enum LicenseUpdateResult {
    NEW_LICENSE,
    ERROR
}
