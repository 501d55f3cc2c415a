package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the dialog that asks for a new licence file.
 */
final class LicenseUpdateTexts {

    private LicenseUpdateTexts() {
    }

    @NotNull
    static String getTitle() {
        return AppInfo.getProductName() + " License";
    }

    @NotNull
    static String getCancelLabel() {
        return "Exit";
    }

    @NotNull
    static String getFileLabel() {
        return "License File:";
    }

    @NotNull
    static String getPurchaseTitle() {
        return "Purchase";
    }

    /**
     * @return the key of the purchase page (see {@link LicenseSource#lookup})
     */
    @NotNull
    static String getPurchaseKey(boolean upgrade) {
        return upgrade ? "purchase-update" : "purchase";
    }
}
