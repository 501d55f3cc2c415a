/*
 * Fixed English captions for the conflict colour field and the reset button.
 */
package norterex;

public final class MergeLabels {
    public static String getConflictLabel() {
        return "Conflict";
    }

    public static String getResetLabel() {
        return "Reset to Defaults";
    }
}
