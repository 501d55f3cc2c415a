package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name a background job is shown and logged under while it runs (e.g. "Add Branch").
 */
public final class JobTitle {

    @NotNull
    private final String text;

    public JobTitle(@NotNull String text) {
        this.text = text;
    }

    @NotNull
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
