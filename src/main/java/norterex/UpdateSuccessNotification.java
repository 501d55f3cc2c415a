/*
 * Notice for a finished download that offers an upgrade or restart action and, when a changelog
 * URL exists, a changelog link. Its restart action either runs RestartTask in the background or
 * asks the lifecycle to restart or exit, and hiding it schedules a HideListener to show it again
 * later.
 */
package norterex;

import com.miratra.common.gui.GuiUtils;
import com.miratra.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

class UpdateSuccessNotification extends Notice {
  final DownloadCompletion completion;

  UpdateSuccessNotification(DownloadCompletion completion, final String key, final String subKey, final String message, final Severity severity, final NotificationHandle handle, final boolean swingable) {
    super(key, subKey, message, severity, handle, swingable);
    this.completion = completion;
  }

  @Override
  public void fillDetails(@NotNull StyledTextBuilder details) {
    final String productName = AppInfo.getProductName();

    if (completion.restartRequired)
      details.appendText("Your " + productName + " installation needs to be upgraded now.");
    else
      details.appendText(productName + " needs to be restarted now for the changes to take effect.");

    details.appendLineBreaks(2);

    // Both labels use the key restart; with restartRequired the label is Upgrade, otherwise
    // Restart or Exit depending on canRestart.
    if (completion.restartRequired)
      details.appendAction("Upgrade " + productName,
        "restart");
    else
      details.appendAction((completion.owner.notifier.canRestart() ? "Restart " : "Exit ") + productName,
        "restart");

    // Same condition as the changelog branch in validateKey, so the link is only offered when it
    // can be acted on.
    if (completion.owner.changelogUrl != null) {
      details.appendText("\u00a0|\u00a0");
      details.appendAction("Show Changelog",
        "show-change-log");
    }
  }

  @Override
  public void validateKey(@NotNull String key) {
    if (key.equals("restart")) {
      // Hidden first, so the notice is gone before the upgrade task or restart starts.
      completion.owner.scheduler.hide(this, false);
      if (completion.restartRequired) {
        final ExecutorConfig project = completion.owner.context.getExecutor();
        final ProgressMonitor arImpl = GuiUtils.getDialogContext().getProgressMonitor();
        TaskRunner.run(new RestartTask(this,
          project),
          project,
          UpdateTexts2.getUpgradeLabel(),
          false,
          true,
          new ProgressMonitorAdapter(arImpl),
          arImpl);
      } else
        completion.owner.notifier.restartOrExit();
    } else if (completion.owner.changelogUrl != null) {
      if (key.equals("show-change-log"))
        ThreadSafety.openUrl(completion.owner.changelogUrl);
    }
  }

  @Override
  public void hide(@NotNull NotificationPublisher publisher) {
    this.completion.owner.scheduler.hide(this, false);
    // Show the notification again after one hour.
    GuiUtils.timerExec(3600000, new HideListener(this, this));
  }
}
