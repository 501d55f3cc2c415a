package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The kind of use the user has chosen (stored in the settings), or of a licence.
 */
public enum LicenseType {
    NEW("new installation"),
    COMMERCIAL("commercial"),
    NON_COMMERCIAL("non-commercial"),
    EVALUATION("evaluation");

    @NotNull
    private final String label;

    LicenseType(@NotNull String label) {
        this.label = label;
    }

    public boolean isNewInstallation() {
        return this == NEW;
    }

    /**
     * @return the type the licence is for: its "Type" property; NEW without a licence
     */
    @NotNull
    public static LicenseType of(@NotNull LicenseInfo license) {
        if (!license.isLicensed()) {
            return NEW;
        }
        if (license.isCommercial()) {
            return COMMERCIAL;
        }
        return license.isEvaluation() ? EVALUATION : NON_COMMERCIAL;
    }

    public static boolean matches(@NotNull LicenseType type, @NotNull LicenseInfo license) {
        return type == of(license);
    }

    @NotNull
    public static String describe(@NotNull LicenseType type, @NotNull LicenseInfo license) {
        LicenseType licensed = of(license);
        return licensed == type ? type.label : type.label + ", licence: " + licensed.label;
    }

    /**
     * @return the type stored under the given name, NEW for an unknown one
     */
    @NotNull
    public static LicenseType parse(@Nullable String name) {
        for (LicenseType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return NEW;
    }
}
