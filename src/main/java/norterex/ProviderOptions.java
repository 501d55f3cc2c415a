package norterex;

/**
 * Options a hosting offers for an account's owner (none of the providers here has any).
 */
public interface ProviderOptions {
}
