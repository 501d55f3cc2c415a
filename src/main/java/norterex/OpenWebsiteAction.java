/*
 * A browser action for the application's website. Its URL is read with Config2.getString under the
 * key "websiteUrl", with a built-in default. create builds an instance and sets the title and
 * description derived from the app name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class OpenWebsiteAction extends AbstractUrlAction {

  /**
   * Both strings are computed once, when the class is initialized.
   */
  public static final String title = AppInfo.getAppName() + " Website";
  public static final String description = "Open the " + AppInfo.getAppName() + " website.";

  public static AbstractOperation create(ProgressMonitor progressMonitor) {
    AbstractOperation operation = new OpenWebsiteAction(progressMonitor);
    operation.setTitle(title);
    operation.setDescription(description);
    return operation;
  }

  public OpenWebsiteAction(@NotNull ProgressMonitor progressMonitor) {
    super(null, Config2.getString("websiteUrl", "http://www.vendor.example/app"), "Open Browser", progressMonitor);
  }
}
