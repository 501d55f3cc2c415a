package norterex;

/**
 * The compare engine of a merge view, configured from the {@link CompareOptions}.
 */
public interface SettingsEngine {
    void setIgnoreWhitespace(boolean ignoreWhitespace);
}
