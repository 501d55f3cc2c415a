package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads a client certificate (PKCS#12 file) for TLS logins.
 */
public final class ClientCertificates {

    private ClientCertificates() {
    }

    @NotNull
    public static X509KeyManager loadKeyManager(@NotNull File file, @Nullable String password) throws IOException {
        char[] secret = password != null ? password.toCharArray() : new char[0];
        try (InputStream in = new FileInputStream(file)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, secret);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore, secret);
            for (KeyManager manager : factory.getKeyManagers()) {
                if (manager instanceof X509KeyManager) {
                    return (X509KeyManager) manager;
                }
            }
            throw new IOException("No client certificate in " + file + ".");
        } catch (GeneralSecurityException e) {
            throw new IOException("Could not load the client certificate " + file + ": " + e.getMessage(), e);
        }
    }
}
