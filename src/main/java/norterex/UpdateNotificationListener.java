package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told what the user did with a notification of the update check.
 */
public interface UpdateNotificationListener {
	/** The user has acted on the info with the id: it is not shown again. */
	void onInfoAction(@NotNull String infoId);

	/** The user does not want to take the survey with the id. */
	void onSurveySkipped(@NotNull String surveyId);
}
