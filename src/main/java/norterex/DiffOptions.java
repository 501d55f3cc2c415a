package norterex;

/**
 * How two texts are compared.
 */
public final class DiffOptions {

    private final boolean ignoreWhitespace;

    public DiffOptions(boolean ignoreWhitespace) {
        this.ignoreWhitespace = ignoreWhitespace;
    }

    public boolean isIgnoreWhitespace() {
        return ignoreWhitespace;
    }
}
