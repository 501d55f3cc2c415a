/*
 * Runs once a download is ready, building the success notice with the same key as the fetching
 * notice and the subkey success. It stores the notice in the owner's pendingNotification before
 * publishing, which HideListener later compares against.
 */
package norterex;

class DownloadCompletion implements Runnable {
  final String version;
  final int buildNumber;
  final boolean restartRequired;
  final String installerPath;
  final UpdateCheckHandler owner;

  DownloadCompletion(UpdateCheckHandler owner, String version, int buildNumber, boolean restartRequired, String installerPath) {
    this.owner = owner;
    this.version = version;
    this.buildNumber = buildNumber;
    this.restartRequired = restartRequired;
    this.installerPath = installerPath;
  }

  @Override
  public void run() {
    owner.pendingNotification = new UpdateSuccessNotification(
      this,
      "update-fetch-" + version,
      "success",
      "Successfully downloaded version " + version + " (build " + buildNumber + ").",
      Severity.INFO,
      null,
      true);
    owner.scheduler.publish(owner.pendingNotification);
  }
}
