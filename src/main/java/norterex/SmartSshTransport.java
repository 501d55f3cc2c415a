/*
 * Extends SshTransport so that Git processes it launches use an installed wrapper as their SSH
 * program and get the SSH id through the environment.
 */
package norterex;

import java.io.File;
import java.util.Map;

import com.miratra.dvcs.transport.ssh.SshConnectionConfig;
import com.miratra.dvcs.transport.ssh.SshTransport;

import org.jetbrains.annotations.NotNull;

public final class SmartSshTransport extends SshTransport {
   public SmartSshTransport(File file, int option, @NotNull SshConnectionConfig config, @NotNull ExecutorConfig processSettings, @NotNull AppPaths application, ProgressMonitor promptHandler) {
      super(file, option, config, processSettings, application, promptHandler);
   }

   @Override
   protected void configureEnvironment(String sshId, @NotNull Map environment) {
      this.installWrappers(environment);
      environment.put("GIT_SSH", this.getWrapperPath("smartssh"));
      environment.put("norterex.sshId", sshId);
   }

   @Override
   public void cleanupEnvironment(@NotNull Map environment) {
   }
}
