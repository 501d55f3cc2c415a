package norterex;

/**
 * Progress texts of the update check.
 */
public final class ProgressTexts {
	private ProgressTexts() {
	}

	public static String getUpdateCheckDescription() {
		return "Checking for a new version of " + AppInfo.getName() + "...";
	}
}
