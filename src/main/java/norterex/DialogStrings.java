package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Texts the dialogs share.
 */
public final class DialogStrings {

    private DialogStrings() {
    }

    /** The title of the dialogs: the application's name. */
    @NotNull
    public static String title() {
        return AppInfo.getName();
    }

    @NotNull
    public static String okLabel() {
        return "OK";
    }
}
