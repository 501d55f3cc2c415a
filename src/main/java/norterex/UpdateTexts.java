/*
 * Supplies the title and description texts shown by UpdateDialog.
 */
package norterex;

public class UpdateTexts extends DialogTexts {

    public static String getTitle() {
        return "Update to a commit";
    }

    public static String getDescription() {
        // The two literals are joined into a single sentence with no line break.
        return "Select the commit to update. This allows to switch (back) the working directory to " +
                "any commit.";
    }
}
