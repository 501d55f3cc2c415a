package norterex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.Nullable;

/**
 * Reads a stored secret (a password kept in the settings: UTF-8, Base64-encoded).
 */
public final class SecretDecoder {

    private SecretDecoder() {
    }

    @Nullable
    public static String decode(@Nullable String secret) throws CredentialException {
        if (secret == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(secret.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new CredentialException("Invalid stored secret", e);
        }
    }
}
