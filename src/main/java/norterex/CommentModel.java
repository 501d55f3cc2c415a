package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A GitHub repository (owner/name), with the remote of the local Git repository that reaches it if one does: the
 * repository comments, pull requests and a {@link ReviewService} belong to. Equal by owner/name (GitHub compares them
 * without case).
 */
public final class CommentModel {

    @NotNull
    private final String owner;
    @NotNull
    private final String name;
    @Nullable
    private final String remoteName;

    public CommentModel(@NotNull String owner, @NotNull String name, @Nullable String remoteName) {
        this.owner = owner;
        this.name = name;
        this.remoteName = remoteName;
    }

    @NotNull
    public String getOwner() {
        return owner;
    }

    /** The repository's name without its owner. */
    @NotNull
    public String getName() {
        return name;
    }

    /** owner/name, as GitHub's full_name: what repositories are sorted and told apart by. */
    @NotNull
    public String getKey() {
        return owner + "/" + name;
    }

    /** The local repository's remote that reaches this repository; null if none does. */
    @Nullable
    public String getRemoteName() {
        return remoteName;
    }

    /** The repository's part of the API's URLs: {@code repos/<owner>/<name>/}. */
    @NotNull
    String getApiPath() {
        return "repos/" + owner + "/" + name + "/";
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CommentModel && ((CommentModel) obj).getKey().toLowerCase(Locale.ROOT).equals(getKey().toLowerCase(Locale.ROOT));
    }

    @Override
    public int hashCode() {
        return getKey().toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return getKey();
    }
}
