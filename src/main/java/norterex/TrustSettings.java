package norterex;

import java.security.KeyStore;

import org.jetbrains.annotations.Nullable;

/**
 * The certificates the user trusts beyond the JDK's.
 */
public interface TrustSettings {

    /** The trusted certificates; null: none. */
    @Nullable
    KeyStore getTrustStore();
}
