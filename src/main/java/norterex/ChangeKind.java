package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a {@link RepositoryKey} stands for: a description and named values (such as "pull-request").
 */
public interface ChangeKind {

    @NotNull
    String getDescription();

    @Nullable
    String getValue(@NotNull String name);

    /** The first line of the description. */
    @NotNull
    static String toLabel(@NotNull ChangeKind kind) {
        return TextUtils.firstLine(kind.getDescription());
    }
}
