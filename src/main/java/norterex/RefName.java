package norterex;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git ref by its full name ({@code refs/heads/x}, {@code refs/remotes/origin/x}, {@code refs/tags/v1}, {@code HEAD}),
 * compared by that name.
 */
public final class RefName implements Revision, BranchKey {

    public static final RefName HEAD = new RefName(Constants.HEAD, null);

    @NotNull
    private final String fullName;
    /** The remote of a remote-tracking branch; null for other refs. */
    @Nullable
    private final String remote;

    private RefName(@NotNull String fullName, @Nullable String remote) {
        this.fullName = fullName;
        this.remote = remote;
    }

    /**
     * A full name ({@code refs/...}, {@code HEAD}) as it is; any other name is a local branch's. A remote-tracking
     * name's remote is its first part after {@code refs/remotes/}.
     */
    @NotNull
    public static RefName of(@NotNull String name) {
        if (name.equals(Constants.HEAD)) {
            return HEAD;
        }
        if (name.startsWith(Constants.R_REMOTES)) {
            String rest = name.substring(Constants.R_REMOTES.length());
            int slash = rest.indexOf('/');
            return new RefName(name, slash > 0 ? rest.substring(0, slash) : null);
        }
        return name.startsWith(Constants.R_REFS) ? new RefName(name, null) : branch(name);
    }

    /** The local branch {@code refs/heads/<name>}. */
    @NotNull
    public static RefName branch(@NotNull String name) {
        return new RefName(Constants.R_HEADS + name, null);
    }

    /** The tag {@code refs/tags/<name>}. */
    @NotNull
    public static RefName tag(@NotNull String name) {
        return new RefName(Constants.R_TAGS + name, null);
    }

    /** The remote-tracking branch {@code refs/remotes/<remote>/<branch>}. */
    @NotNull
    public static RefName ofRemote(@NotNull String remote, @NotNull String branch) {
        return new RefName(Constants.R_REMOTES + remote + "/" + branch, remote);
    }

    /** The remote-tracking branch {@code refs/remotes/<remote>/<branch>}: {@link #ofRemote}. */
    @NotNull
    public static RefName of(@NotNull String remote, @NotNull String branch) {
        return ofRemote(remote, branch);
    }

    /** The local branch {@code refs/heads/<name>}: {@link #branch}. */
    @NotNull
    public static RefName forBranch(@NotNull String name) {
        return branch(name);
    }

    @NotNull
    @Override
    public String getFullName() {
        return fullName;
    }

    /** The name as Git shows it: {@code x}, {@code origin/x}, {@code v1}, {@code HEAD}. */
    @NotNull
    public String getShortName() {
        return Repository.shortenRefName(fullName);
    }

    /** The name shown to the user: the short name. */
    @NotNull
    public String getDisplayName() {
        return getShortName();
    }

    /**
     * The name within its kind: a branch's name without the remote ({@code x} for {@code origin/x}), a tag's name,
     * {@code HEAD}.
     */
    @NotNull
    public String getName() {
        String shortName = getShortName();
        return remote != null ? shortName.substring(remote.length() + 1) : shortName;
    }

    /** A local or remote-tracking branch's name without the remote; null for other refs. */
    @Nullable
    public String getBranchName() {
        return fullName.startsWith(Constants.R_HEADS) || isRemote() ? getName() : null;
    }

    /** The remote of a remote-tracking branch; null for other refs. */
    @Nullable
    public String getRemoteName() {
        return remote;
    }

    /** The remote of a remote-tracking branch; null for other refs. */
    @Nullable
    public Remote getRemote() {
        return remote != null ? new Remote(remote) : null;
    }

    /** Whether it is a local branch ({@code refs/heads/...}). */
    public boolean isLocal() {
        return fullName.startsWith(Constants.R_HEADS);
    }

    public boolean isRemote() {
        return fullName.startsWith(Constants.R_REMOTES);
    }

    public boolean isTag() {
        return fullName.startsWith(Constants.R_TAGS);
    }

    /** Whether Git accepts the name as a ref's ({@code git check-ref-format}). */
    public boolean isValid() {
        return this == HEAD || Repository.isValidRefName(fullName);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RefName && ((RefName) obj).fullName.equals(fullName);
    }

    @Override
    public int hashCode() {
        return fullName.hashCode();
    }

    @Override
    public String toString() {
        return getShortName();
    }
}
