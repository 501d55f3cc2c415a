package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One version of a line of an annotated file: the commit that brought it, the last commit that still has it,
 * and the commit of the line it was first changed from (if any).
 */
public interface AnnotatedLine {

    /** False for a line only known by its position (no content read). */
    boolean exists();

    @NotNull
    CommitInfo getCommit();

    @NotNull
    CommitInfo getLastCommit();

    @Nullable
    CommitInfo getOriginCommit();

    /** This line as a row of a table, for the file at the given path. */
    @NotNull
    LineRevision toRevision(@NotNull String path);
}
