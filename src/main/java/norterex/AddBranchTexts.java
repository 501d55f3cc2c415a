/*
 * Fixed English strings for the add-branch dialog: its title, description and field label, plus
 * the validation prompt shown when no name is entered.
 */
package norterex;

/** Add Branch relevant texts. */
final class AddBranchTexts {

	public static String getTitle() {
		return "Fork branch from CURRENT revision";
	}

	public static String getDescription() {
		return "Enter the name of the branch to create.";
	}

	public static String getLabel() {
		return "Branch";
	}

	public static String getPrompt() {
		return "Enter the name of the branch.";
	}

}
