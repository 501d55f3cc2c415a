/*
 * Holds fixed hosting credentials: the same user name and password for every URL, a new
 * certificate trust manager per call, and no client key.
 */
package norterex;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StaticHostingCredentials implements HostingCredentials {
   final String userName;
   final String password;
   final String hostName;
   final TrustSettings trustSettings;
   /**
    * Receives the ProgressMonitor that createCredentials takes as promptHandler.
    */
   final ProgressMonitor sslConfig;

   StaticHostingCredentials(String userName, String password, String hostName, TrustSettings trustSettings, ProgressMonitor sslConfig) {
      this.userName = userName;
      this.password = password;
      this.hostName = hostName;
      this.trustSettings = trustSettings;
      this.sslConfig = sslConfig;
   }

   @Override
   @NotNull
   public String getUserName(String url) {
      return this.userName;
   }

   @Override
   @NotNull
   public String getPassword(String url) {
      return this.password;
   }

   @Override
   @Nullable
   public TrustManager getTrustManager(String url) {
      // The expected host name and the requested URL both go to the trust manager.
      return new CertificateTrustManager(this.hostName, url, this.trustSettings, this.sslConfig);
   }

   @Override
   @Nullable
   public KeyManager getKeyManager(String url) {
      return null;
   }

}
