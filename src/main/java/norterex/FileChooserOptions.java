package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How the file chooser of a {@link FileChooserPanel} opens: its file name filter and window title.
 */
public final class FileChooserOptions {

    @Nullable
    private final ChooserFilter filter;
    @Nullable
    private final ChooserTitleProvider titleProvider;
    @Nullable
    private final String defaultTitle;

    private FileChooserOptions(@Nullable ChooserFilter filter, @Nullable ChooserTitleProvider titleProvider, @Nullable String defaultTitle) {
        this.filter = filter;
        this.titleProvider = titleProvider;
        this.defaultTitle = defaultTitle;
    }

    /**
     * @param filter       null: all files
     * @param titleProvider null: the default title
     * @param defaultTitle the title if there is no provider; null: the field's label
     */
    @NotNull
    public static FileChooserOptions create(@Nullable ChooserFilter filter, @Nullable ChooserTitleProvider titleProvider, @Nullable String defaultTitle) {
        return new FileChooserOptions(filter, titleProvider, defaultTitle);
    }

    @Nullable
    ChooserFilter getFilter() {
        return filter;
    }

    @NotNull
    String getTitle(@NotNull String fallback) {
        if (titleProvider != null) {
            return titleProvider.getTitle();
        }
        return defaultTitle != null ? defaultTitle : fallback;
    }
}
