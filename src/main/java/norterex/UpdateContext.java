package norterex;

import org.jetbrains.annotations.NotNull;

public class UpdateContext {
  private static ApplicationInfo context;
  private static Logger log;
  private static String versionName;

  public static void init(@NotNull ApplicationInfo context, @NotNull Logger log, @NotNull String versionName) {
    UpdateContext.context = context;
    UpdateContext.log = log;
    UpdateContext.versionName = versionName;
  }

  public static Integer getBuildNumber() {
    return context.getBuildNumber();
  }

  @NotNull
  public static String getVersionString() {
    final String versionString = context.getVersionString();
    return versionString;
  }

  @NotNull
  public static Logger getLog() {
    return log;
  }

  @NotNull
  public static String getVersionName() {
    return versionName;
  }
}
