package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Where a stored secret comes from (e.g. the proxy password), as kept: decode it with {@link SecretDecoder}.
 */
public interface CredentialSource {

    /** The stored secret, null if none. */
    @Nullable
    String getCredential() throws CredentialException;
}
