package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of the table of a hosting account's repositories: its title and each row's text.
 */
public abstract class RepositoryColumn {

    @NotNull
    private final String title;

    protected RepositoryColumn(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public final String getTitle() {
        return title;
    }

    @Nullable
    public abstract String getValue(Object row);
}
