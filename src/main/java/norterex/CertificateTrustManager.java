package norterex;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Trusts a hosting's server certificate if the JDK or the user's trusted certificates do, or if it is the one with
 * the hosting's known SHA-1 fingerprint (e.g. "9D:9F:..."); otherwise the connection is refused.
 */
class CertificateTrustManager implements X509TrustManager {

    @NotNull
    private final String fingerprint;
    @NotNull
    private final String url;
    @NotNull
    private final TrustSettings trustSettings;

    CertificateTrustManager(@NotNull String fingerprint, @NotNull String url, @NotNull TrustSettings trustSettings, @NotNull ProgressMonitor monitor) {
        this.fingerprint = fingerprint;
        this.url = url;
        this.trustSettings = trustSettings;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultManager(null).checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            defaultManager(null).checkServerTrusted(chain, authType);
            return;
        } catch (CertificateException e) {
            KeyStore trusted = trustSettings.getTrustStore();
            if (trusted != null) {
                try {
                    defaultManager(trusted).checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException ignored) {
                    // check the fingerprint
                }
            }
            if (chain.length == 0 || !fingerprint.equalsIgnoreCase(sha1(chain[0]))) {
                throw new CertificateException("The certificate of " + url + " is not trusted.", e);
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return defaultManager(null).getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }

    @NotNull
    private static X509TrustManager defaultManager(@Nullable KeyStore keyStore) throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }

    @NotNull
    private static String sha1(@NotNull X509Certificate certificate) throws CertificateException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }
}
