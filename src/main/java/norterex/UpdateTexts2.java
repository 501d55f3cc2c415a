/*
 * Provides the fixed English strings of the update dialogs and menus as static methods. The two
 * action labels are derived from their titles through StatusMessages.toActionLabel, so changing a
 * title also changes its label. The menu text is a separate literal and does not follow the title.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;

/**
 * Texts of the program-update system.
 */
public class UpdateTexts2 {

	public static String getCheckVersionLabel() {
		return StatusMessages.toActionLabel(getCheckVersionTitle());
	}

	public static String getCheckVersionDescription() {
		return "Check whether a new program version is available.";
	}

	public static String getCheckBuildLabel() {
		return StatusMessages.toActionLabel(getCheckBuildTitle());
	}

	public static String getCheckBuildDescription() {
		return "Check whether a new build for debug purposes is available.";
	}

	public static String getCheckVersionTitle() {
		return "Check for New Version";
	}

	public static String getCheckBuildTitle() {
		return "Check for Latest Build";
	}

	public static String getCheckVersionMenuText() {
		return "Check for New Version";
	}

	/**
	 * Formats the date with the caller's DateFormat, so its pattern and locale decide how the date
	 * appears.
	 */
	public static String getLastCheckMessage(Date date, DateFormat dateFormat) {
		return "The last check was performed on " + dateFormat.format(date) + ".";
	}

	public static String getAutoDownloadLabel() {
		return "Automatically download program updates";
	}

	public static String getConfirmLatestBuildMessage() {
		return "Are you sure to download the latest build?";
	}

	public static String getLatestBuildWarning() {
		return "Only use the latest build if requested by the support team.";
	}

	public static String getLatestBuildLabel() {
		return "Get Latest Build";
	}

	public static String getUpgradeLabel() {
		return "Upgrade";
	}
}
