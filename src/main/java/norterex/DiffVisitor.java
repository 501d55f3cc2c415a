package norterex;

import org.eclipse.jgit.diff.DiffEntry;
import org.jetbrains.annotations.NotNull;

/**
 * Visits the files a commit changed ({@link DiffWalker}).
 */
interface DiffVisitor {

    /** @return false to end the walk */
    boolean visit(@NotNull DiffEntry entry) throws RefreshException;
}
