/*
 * Static holder for the build info, logger and version name set by initialize.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class UpdateContext {
  private static BuildInfo context;
  private static Logger2 log;
  private static String versionName;

  public static void initialize(@NotNull BuildInfo context, @NotNull Logger2 log, @NotNull String versionName) {
    UpdateContext.context = context;
    UpdateContext.log = log;
    UpdateContext.versionName = versionName;
  }

  /**
   * Build number and version string are read through the stored build info, so initialize must run
   * first.
   */
  public static Integer getBuildNumber() {
    return context.getBuildNumber();
  }

  @NotNull
  public static String getVersionString() {
    return context.getVersion();
  }

  @NotNull
  public static Logger2 getLog() {
    return log;
  }

  @NotNull
  public static String getVersionName() {
    return versionName;
  }
}
