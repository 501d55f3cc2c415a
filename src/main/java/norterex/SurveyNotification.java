package norterex;

import com.miratra.common.gui.GuiUtils;
import com.miratra.common.gui.NotificationDetails;

import org.jetbrains.annotations.NotNull;

class SurveyNotification extends Notice {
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
  public void fillDetails(@NotNull NotificationDetails details) {
    details.appendText(survey.getText());
    details.appendNewLines(2);
     details.appendLink(survey.getVoteLabel().replace(' ', '\u00a0'), voteAction);
     details.appendText("\u00a0|\u00a0");
     details.appendLink("Remind\u00a0Later", remindLaterAction);
     details.appendText("\u00a0|\u00a0");
     details.appendLink("Skip\u00a0Survey", skipAction);
  }

  @Override
  public void validateKey(@NotNull String key) {
    if (key.equals(voteAction)) {
      SurveyLauncher.open(survey, owner.context, GuiUtils.getDialogContext().getProgressMonitor());
      owner.scheduler.dismiss(this, false);
    } else if (key.equals(remindLaterAction)) {
      owner.scheduler.dismiss(this, false);
    } else if (key.equals(skipAction)) {
      listener.onSurveySkipped(survey.getId());
      owner.scheduler.dismiss(this, true);
    }
  }
}
