package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A field a log search can look at, as a {@link SearchTree} offers it: chosen or not in the search options.
 */
public final class SearchField {

    @NotNull
    private final String label;
    @NotNull
    private final String key;
    private final boolean defaultEnabled;
    @NotNull
    private final SearchOptions options;

    /**
     * @param defaultEnabled chosen unless the user leaves it out
     * @param remembered the user's choice is kept for the next search (else the field starts as by default)
     */
    public SearchField(@NotNull String label, @NotNull String key, boolean defaultEnabled, boolean remembered, @NotNull SearchOptions options, @NotNull SearchTree tree) {
        this.label = label;
        this.key = key;
        this.defaultEnabled = defaultEnabled;
        this.options = options;
        if (!remembered || !options.isSet(key)) {
            options.setEnabled(key, defaultEnabled);
        }
    }

    @NotNull
    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return options.isEnabled(key);
    }

    public void setEnabled(boolean enabled) {
        options.setEnabled(key, enabled);
    }

    /** Back to the field's default choice. */
    void reset() {
        setEnabled(defaultEnabled);
    }
}
