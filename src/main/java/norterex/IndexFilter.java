package norterex;

import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Lets the index walk of {@link StatusScanner} into the directories its change filter reaches or leads to; their
 * files all pass, the walk itself telling those the filter takes from the others.
 */
final class IndexFilter extends TreeFilter {

    @NotNull
    private final StatusScanner scanner;
    @NotNull
    private final TreeWalk treeWalk;
    @NotNull
    private final ChangeFilter pathFilter;
    @NotNull
    private final CachedPathCheck cachedPathCheck;

    IndexFilter(@NotNull StatusScanner scanner, @NotNull TreeWalk treeWalk, @NotNull ChangeFilter pathFilter,
                @NotNull CachedPathCheck cachedPathCheck) {
        this.scanner = scanner;
        this.treeWalk = treeWalk;
        this.pathFilter = pathFilter;
        this.cachedPathCheck = cachedPathCheck;
    }

    @Override
    public boolean include(TreeWalk walker) {
        if (!walker.isSubtree()) {
            return true;
        }
        FilePath path = StatusScanner.decodePath(walker.getRawPath(), scanner.utf8PathDecoding);
        return pathFilter.includes(path, true) || StatusScanner.isFiltered(pathFilter, path, cachedPathCheck);
    }

    @Override
    public boolean shouldBeRecursive() {
        return true;
    }

    @Override
    public TreeFilter clone() {
        return new IndexFilter(scanner, treeWalk, pathFilter, new CachedPathCheck());
    }
}
