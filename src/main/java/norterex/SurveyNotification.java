/*
 * Notice that shows a survey's text followed by three actions, vote, remind later and skip, and
 * reacts when one of their keys comes back. Voting opens the survey location, skipping tells the
 * listener the survey id, and each of the three actions hides the notice.
 */
package norterex;

import com.miratra.common.gui.GuiUtils;
import com.miratra.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

class SurveyNotification extends Notice {
  /**
   * The same three keys are used to build the actions and to match them in validateKey.
   */
  private final String voteAction = commandKey("vote");
  private final String remindLaterAction = commandKey("remind-later");
  private final String skipAction = commandKey("skip");

  final Survey survey;
  final UpdateNotificationListener listener;
  final UpdateCheckHandler owner;

  SurveyNotification(UpdateCheckHandler owner,
                     final String key,
                     final String subKey,
                     final String message,
                     final Severity severity,
                     final NotificationHandle handle,
                     final boolean swingable,
                     Survey survey,
                     UpdateNotificationListener listener) {
    super(key, subKey, message, severity, handle, swingable);
    this.owner = owner;
    this.survey = survey;
    this.listener = listener;
  }

  @Override
  public void fillDetails(@NotNull StyledTextBuilder details) {
    details.appendText(survey.getText());
    details.appendLineBreaks(2);
     // Spaces are swapped for non-breaking ones so each label and separator stays on one line.
     details.appendAction(survey.getVoteLabel().replace(' ', '\u00a0'), voteAction);
     details.appendText("\u00a0|\u00a0");
     details.appendAction("Remind\u00a0Later", remindLaterAction);
     details.appendText("\u00a0|\u00a0");
     details.appendAction("Skip\u00a0Survey", skipAction);
  }

  @Override
  public void validateKey(@NotNull String key) {
    if (key.equals(voteAction)) {
      ThreadSafety.openUrl(survey.getLocation());
      owner.scheduler.hide(this, false);
    } else if (key.equals(remindLaterAction)) {
      owner.scheduler.hide(this, false);
    } else if (key.equals(skipAction)) {
      listener.onSurveySkipped(survey.getId());
      // Skip is the only action that hides with true; vote and remind later pass false, and an
      // unknown key does nothing.
      owner.scheduler.hide(this, true);
    }
  }
}
