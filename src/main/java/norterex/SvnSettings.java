package norterex;

/**
 * SVN conversion settings.
 */
final class SvnSettings {

    private static volatile int gitAttributesSizeThreshold = 128 * 1024;

    private SvnSettings() {
    }

    /** Files above this size (bytes) get .gitattributes entries. */
    static void setGitAttributesSizeThreshold(int threshold) {
        gitAttributesSizeThreshold = threshold;
    }
}
