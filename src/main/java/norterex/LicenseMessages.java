package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Messages about licence files.
 */
final class LicenseMessages {

    private LicenseMessages() {
    }

    @NotNull
    static String getNoFileMessage() {
        return "Please select an existing license file.";
    }
}
