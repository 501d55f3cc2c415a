package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Texts shown in status lines, progress displays, buttons and dialog titles.
 * Progress messages and labels of actions that ask for more input end in an ellipsis.
 */
public final class StatusMessages {

    private static final String ELLIPSIS = "...";

    private StatusMessages() {
    }

    /** A progress message: "Loading" becomes "Loading...". */
    @NotNull
    public static String message(@NotNull String text) {
        return text.endsWith(ELLIPSIS) ? text : text + ELLIPSIS;
    }

    @NotNull
    public static String create(@NotNull String text) {
        return message(text);
    }

    @NotNull
    public static String format(@NotNull String text) {
        return message(text);
    }

    @NotNull
    public static String text(@NotNull String text) {
        return message(text);
    }

    @NotNull
    public static String fromText(@NotNull String text) {
        return message(text);
    }

    /** The label of a button or menu item that opens a dialog: "Register" becomes "Register...". */
    @NotNull
    public static String formatLabel(@NotNull String label) {
        return message(label);
    }

    @NotNull
    public static String toActionLabel(@NotNull String label) {
        return formatLabel(label);
    }

    @NotNull
    public static String actionTitle(@NotNull String label) {
        return formatLabel(label);
    }

    /** The name of an operation that runs at once, as shown in titles and progress. */
    @NotNull
    public static String label(@NotNull String name) {
        return name.trim();
    }

    @NotNull
    public static String forTitle(@NotNull String name) {
        return label(name);
    }

    @NotNull
    public static String getCancelLabel() {
        return "Cancel";
    }

    @NotNull
    public static String getSettingsLabel() {
        return "Settings";
    }

    /** The title of a dialog that asks for a confirmation. */
    @NotNull
    public static String confirmTitle() {
        return "Confirm";
    }

    /** The title of the window of a question dialog. */
    @NotNull
    public static String getShell() {
        return AppInfo.getProductName();
    }
}
