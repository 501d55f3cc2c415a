/*
 * Builds the message asking whether to install a downloaded upgrade now.
 * InstallationUpdater.upgradeDownloaded shows it and resumes the upgrade only when show() returns
 * true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the user whether to upgrade now.
 */
class UpgradePrompt extends PromptFactory {

  @NotNull
  final InstallationUpdater updater;
  @NotNull
  final PullRequestNumber download;
  @NotNull
  final ProgressMonitor listener;

  UpgradePrompt(
          InstallationUpdater updater,
          PullRequestNumber download,
          ProgressMonitor listener) {
    this.updater = updater;
    this.download = download;
    this.listener = listener;
  }

  @NotNull
  @Override
  protected Prompt createPrompt() {
    // The details line takes the version from download.getFirst() and the build from getSecond();
    // for a pair ("23.1", 512) it reads "The new version 23.1 (build 512) has been downloaded
    // which needs to be installed."
    return new MessagePrompt(
            "Upgrade " + AppInfo.getName(),
            "Do you want to upgrade " + AppInfo.getName() + " now?",
            "The new version " + download.getFirst() + " (build " +
                    download.getSecond() + ") has been downloaded which needs to be installed.",
            "Upgrade Now",
            false,
            null,
            listener);
  }
}
