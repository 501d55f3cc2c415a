package norterex;

/**
 * Texts of the "hg update" action and dialog.
 */
public class DialogTexts {

    /** The action's menu text. */
    public static String getText() {
        return "Update...";
    }

    /** The dialog's title. */
    public static String getName() {
        return "Update";
    }

    /** The dialog's OK button. */
    public static String getButtonText() {
        return "Update";
    }
}
