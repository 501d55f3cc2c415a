package norterex;

/**
 * Told when a new licence file has been installed.
 */
public interface LicenseChangeListener {

    /**
     * @param startup the licence was installed during start-up
     */
    void licenseChanged(boolean startup, InstallationInfo installation);
}
