package norterex;

/**
 * Which charset a text codec uses: {@link #DEFAULT} is the one configured for the repository.
 */
public enum CharsetKind {
    DEFAULT
}
