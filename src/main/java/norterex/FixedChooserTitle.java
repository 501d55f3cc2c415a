package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file chooser title that does not change.
 */
public final class FixedChooserTitle implements ChooserTitleProvider {

    @NotNull
    private final String title;

    public FixedChooserTitle(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    @Override
    public String getTitle() {
        return title;
    }
}
