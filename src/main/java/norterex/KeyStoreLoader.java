package norterex;

/**
 * Loads the key store of the certificates the user trusts (as {@link TrustSettings}).
 */
public interface KeyStoreLoader extends TrustSettings {
}
