/*
 * Opens a connection to the download base URL with the build number appended, using the context's
 * connection and authentication settings; any IOException, including a malformed URL, is only
 * logged as a warning.
 */
package norterex;

import java.io.IOException;
import java.net.URL;

class DownloadRunnable implements Runnable {
  final int buildNumber;
  final UpdateCheckHandler owner;

  DownloadRunnable(UpdateCheckHandler owner, int buildNumber) {
    this.owner = owner;
    this.buildNumber = buildNumber;
  }

  @Override
  public void run() {
    try {
      ConnectionOpener.open(new URL(owner.downloadBaseUrl + buildNumber), owner.context.getConnectionSettings(), owner.context.getAuthentication(null)).getInputStream();
    } catch (IOException e) {
      UpdateCheckHandler.LOG.warn(e.getMessage());
    }
  }
}
