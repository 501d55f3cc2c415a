/*
 * Turns update-check callbacks into UI notices published through the notification manager, or into
 * a dialog for broken installations. When an upgrade is ready it may start a background download,
 * queues DownloadCompletion on the UI thread and sets a restart reason. The package-visible fields
 * are read by the helper runnables and notices, and pendingNotification holds the latest success
 * notice so HideListener can tell whether a hidden one is still current.
 */
package norterex;

import java.util.Date;

import com.miratra.common.gui.GuiUtils;

import org.jetbrains.annotations.NotNull;

public final class UpdateCheckHandler implements UpdateCallback {
  /**
   * Also used by DownloadRunnable to log failed downloads.
   */
  static final Logger2 LOG = Loggers.getLogger("sc.updateCheck");

  final NotificationManager scheduler;
  final ApplicationLifecycle notifier;
  final String changelogUrl;
  final String downloadBaseUrl;
  final UpdateEnvironment context;

  private final LicenseInfo checkSchedule;
  Notice pendingNotification;

  public UpdateCheckHandler(
    @NotNull NotificationManager scheduler,
    @NotNull ApplicationLifecycle notifier,
    String changelogUrl,
    String downloadBaseUrl,
    @NotNull UpdateEnvironment context,
    @NotNull LicenseInfo checkSchedule) {
    this.scheduler = scheduler;
    this.notifier = notifier;
    this.changelogUrl = changelogUrl;
    this.downloadBaseUrl = downloadBaseUrl;
    this.context = context;
    this.checkSchedule = checkSchedule;
  }

  @Override
  public boolean isCoveredByLicense(String apiVersion, Date releaseDate) {
    // Coverage is decided by whether the license info is valid at the release date.
    return LicenseChecks.isValidAt(checkSchedule, releaseDate);
  }

  @Override
  public void onVersionFound(int buildNumber, @NotNull String message, String url, String icon, @NotNull UpdateNotificationListener notificationListener) {
    postCheckNotification("version", String.valueOf(buildNumber), message, url, null, icon, null);
  }

  @Override
  public void onMajorFound(@NotNull String version, @NotNull String message, @NotNull String url, @NotNull String icon, String versionName, @NotNull UpdateNotificationListener notificationListener) {
    postCheckNotification("major", null, message, url, icon, versionName, null);
  }

  @Override
  public void onInfoFound(@NotNull final String infoId, @NotNull final String message, @NotNull final String url, final String styleId, @NotNull final UpdateNotificationListener notificationListener) {
    // Only info notices carry an action, which calls onInfoAction with the info id.
    postCheckNotification("info", infoId, message, url, null, styleId,
      new ActionRunnable(this, notificationListener, infoId));
  }

  @Override
  public void onUpdateAvailable(@NotNull final Survey survey, @NotNull final UpdateNotificationListener notificationListener) {
    // Keyed by survey id, so each survey gets its own notice.
    scheduler.publish(new SurveyNotification(
      this,
      "survey-" + survey.getId(),
      null,
      survey.getTitle(),
      Severity.INFO,
      null,
      false,
      survey,
      notificationListener));
  }

  @Override
  public void onFetchStarted(@NotNull String apiVersion, int build) {
    // Shares the key update-fetch-<version> with the success notice, told apart by the subkey
    // start or success.
    final Notice notification = new UpdateFetchingNotification(
      this,
      "update-fetch-" + apiVersion,
      "start",
      "Started downloading version " + apiVersion + " (build " + build + ").",
      Severity.INFO,
      null,
      true);
    scheduler.publish(notification);
  }

  @Override
  public void onUpgradeReady(
    @NotNull String targetVersion,
    @NotNull String installerUrl,
    int buildNumber,
    boolean forceUpdated) {
    // Without a download base URL no download runs, but the completion notice is still queued.
    if (downloadBaseUrl != null) {
      context.getExecutor().execute(
        new DownloadRunnable(this, buildNumber));
    }

    // Queued right away on the UI thread; nothing here waits for the download task first.
    GuiUtils.asyncExec(
      new DownloadCompletion(this,
        targetVersion,
        buildNumber,
        forceUpdated,
        installerUrl));

    notifier.setRestartReason("The downloaded program update should be applied now.");
  }

  @Override
  public void onUpgradeResumed(
    @NotNull String targetVersion,
    @NotNull String installerUrl,
    int buildNumber) {
    // A resumed upgrade is treated as forced, so restartRequired is true and the notice offers
    // Upgrade, which runs RestartTask.
    onUpgradeReady(targetVersion, installerUrl, buildNumber, true);
  }

  @Override
  public void onError(
    @NotNull UpdateErrorCode errorCode,
    @NotNull String errorMessage,
    @NotNull String errorDetails) {
    // These two codes show an installation-problem dialog; any other code becomes a warning notice
    // carrying the details.
    if (errorCode == UpdateErrorCode.INSTALLATION_BROKEN || errorCode == UpdateErrorCode.INSTALLATION_COULD_NOT_BE_UPDATED) {
      MessageDialogs.showInstallationProblem(
        UpdateTexts2.getCheckVersionTitle(),
        errorMessage,
        errorDetails,
        true,
        GuiUtils.getDialogContext().getProgressMonitor());
    } else {
      final Notice notification = new UpdateFetchProblemNotification(
        this,
        "update-fetch-problem-" + System.currentTimeMillis(),
        null,
        errorMessage,
        Severity.WARNING,
        null,
        true,
        errorDetails);
      scheduler.publish(notification);
    }
  }

  private void postCheckNotification(
    @NotNull String messageType,
    String version,
    String message,
    String url,
    String icon,
    String versionName,
    Runnable notificationListener) {
    // Keyed only by message type, e.g. update-check-major, so a later notice of the same type
    // shares the key.
    final Notice notification = new UpdateCheckNotification(
      this,
      "update-check-" + messageType,
      version,
      message,
      Severity.INFO,
      null,
      true,
      url,
      icon,
      versionName,
      notificationListener);
    scheduler.publish(notification);
  }
}
