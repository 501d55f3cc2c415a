/*
 * Adjusts the environment of Git child processes based on this process's GIT_SSH variable. If
 * GIT_SSH is plink.exe on Windows, or any path ending in ssh, it is replaced by an installed
 * wrapper and the original is kept in GIT_SSH_orig. Other GIT_SSH values are left alone. Without
 * GIT_SSH, an application bundle directory supplies an askpass script unless SSH_ASKPASS is
 * already set.
 */
package norterex;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SshEnvironmentConfigurer implements EnvironmentConfigurer {
   private final AppPaths application;

   public SshEnvironmentConfigurer(@NotNull AppPaths application) {
      this.application = application;
   }

   @Override
   public void configureEnvironment(@NotNull Map environment) {
      // Reads this process's own environment, not the map being configured.
      String gitSsh = System.getenv("GIT_SSH");
      if(gitSsh != null) {
         if(gitSsh.endsWith("plink.exe") && Platform.isWindows()) {
            SshWrappers.install(environment, this.application);
            environment.put("GIT_SSH_orig", gitSsh);
            environment.put("GIT_SSH", SshWrappers.path("plink"));
         } else if(gitSsh.endsWith("ssh")) {
            SshWrappers.install(environment, this.application);
            environment.put("GIT_SSH_orig", gitSsh);
            environment.put("GIT_SSH", SshWrappers.path("ssh"));
         }
      } else {
         File bundleDir = this.application.getBundleDir();
         if(bundleDir != null && System.getenv("SSH_ASKPASS") == null) {
            // For a bundle at /Apps/X.app the script path is
            // /Apps/X.app/Contents/Resources/ssh-askpass.sh.
            environment.put("SSH_ASKPASS", (new File(bundleDir, "Contents/Resources/ssh-askpass.sh")).getAbsolutePath());
         }

      }
   }

   @Override
   public void cleanupEnvironment(@NotNull Map environment) {
   }

   @Override
   @NotNull
   public CancelFlag processCommand(@NotNull CancelFlag command) {
      return command;
   }

   @Override
   public boolean usesPrompt() {
      return false;
   }

   @Override
   public void reset() {
   }
}
