package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path relative to a repository root, segments separated by '/'; the empty path is the root.
 */
public final class FilePath implements Comparable<FilePath> {

    public static final FilePath ROOT = new FilePath("");
    public static final FilePath ALL = ROOT;

    @NotNull
    private final String path;

    private FilePath(@NotNull String path) {
        this.path = path;
    }

    @NotNull
    public static FilePath of(@NotNull String path) {
        String p = path.replace('\\', '/');
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? ROOT : new FilePath(p);
    }

    @NotNull
    public static FilePath fromString(@NotNull String path) {
        return of(path);
    }

    @NotNull
    public static FilePath resolve(@NotNull String parent, @NotNull String child) {
        return resolve(of(parent), child);
    }

    public static FilePath resolve(@NotNull FilePath parent, @NotNull String child) {
        return parent.isRoot() ? of(child) : of(parent.path + '/' + child);
    }

    @NotNull
    public static FilePath resolve(@NotNull FilePath parent, @NotNull FilePath child) {
        return resolve(parent, child.path);
    }

    @NotNull
    public static FilePath join(@NotNull FilePath parent, @NotNull String child) {
        return resolve(parent, child);
    }

    @NotNull
    public static FilePath join(@NotNull FilePath parent, @NotNull FilePath child) {
        return resolve(parent, child.path);
    }

    /** The child {@code name} of {@code parent}. */
    @NotNull
    public static FilePath child(@NotNull FilePath parent, @NotNull String name) {
        return resolve(parent, name);
    }

    /** This path without leading or doubled slashes. */
    @NotNull
    public FilePath normalize() {
        return of(path.replaceAll("/+", "/").replaceFirst("^/", ""));
    }

    /** Whether this path lies below {@code ancestor} (and is not it). */
    public boolean isDescendantOf(@NotNull FilePath ancestor) {
        return !equals(ancestor) && ancestor.contains(this);
    }

    @NotNull
    public String getPath() {
        return path;
    }

    @NotNull
    public String getPathString() {
        return path;
    }

    /** The absolute form, with a leading slash ("/" for the root). */
    @NotNull
    public String asString() {
        return "/" + path;
    }

    @NotNull
    public String toRelativeString() {
        return path;
    }

    @NotNull
    public String getPathKey() {
        return path;
    }

    /** The last segment; empty for the root. */
    @NotNull
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The parent path; the root for a single segment, null for the root. */
    @Nullable
    public FilePath getParent() {
        if (isRoot()) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? ROOT : new FilePath(path.substring(0, slash));
    }

    @Nullable
    public FilePath getDirectory() {
        return getParent();
    }

    public boolean isRoot() {
        return path.isEmpty();
    }

    public boolean isEmpty() {
        return path.isEmpty();
    }

    public boolean isAbsolute() {
        return path.startsWith("/") || path.equals("..") || path.startsWith("../");
    }

    /** Whether the given path is this path or lies below it. */
    public boolean contains(@NotNull FilePath other) {
        return isRoot() || other.path.equals(path) || other.path.startsWith(path + '/');
    }

    /** This path relative to the given ancestor, or null if it does not lie below it. */
    @Nullable
    public FilePath relativeTo(@NotNull FilePath ancestor) {
        if (!ancestor.contains(this)) {
            return null;
        }
        return ancestor.isRoot() ? this : of(path.substring(ancestor.path.length()).replaceFirst("^/", ""));
    }

    @Override
    public int compareTo(@NotNull FilePath other) {
        return path.compareTo(other.path);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FilePath && path.equals(((FilePath)obj).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
