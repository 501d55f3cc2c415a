package norterex;

/**
 * Texts of the push dialogs.
 */
public final class PushTexts {

    private PushTexts() {
    }

    public static String getTitle() {
        return PushLabels.getPushLabel();
    }
}
