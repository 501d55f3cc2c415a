package norterex;

/**
 * What a hosting account is asked to allow.
 */
public enum RequiredAccess {
    READ, WRITE
}
