/*
 * Collects the repository's file entries and tags in one session and wraps them in a
 * CollectedFiles result that later calls back into processFiles. collectFiles opens a session for
 * the stored repository and reads the current branch. It fills two lists through a ref loader and
 * builds name lists sorted with Equality.COMPARATOR. It closes the session before returning.
 * Subclasses decide what happens with the data by implementing processFiles, which
 * CollectedFiles.apply invokes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract class AbstractFileCollector implements Collector<RepoSessionFactory> {
    
    @NotNull
    private final RepoHandle repository;
    
    /**
     * Called from CollectedFiles.apply with the selections built from the collected lists and the
     * two sorted name lists.
     */
    protected abstract void processFiles(@NotNull FileSelection entries,
                                         @NotNull ItemSelection items,
                                         @NotNull List<String> itemNames,
                                         @NotNull List<String> entryNames);

    protected AbstractFileCollector(@NotNull RepoHandle repository) {
        this.repository = repository;
    }
    
    @Override
    public OperationResult collectFiles(@NotNull RepoSessionFactory sessionFactory,
                                        @NotNull ProgressCallback callback,
                                        @NotNull CancelFlag cancelFlag,
                                        @NotNull ProgressMonitor monitor) {
        RepoSession facade = sessionFactory.open(repository);
        try {
            // The branch is read before the refs are loaded, and the result carries it as the
            // commit used to build the file selection.
            BookmarkName name = facade.getSession().getBranch();

            List<MergeRevisionChange> entries = new ArrayList<MergeRevisionChange>();
            List<PriorityOption> items = new ArrayList<PriorityOption>();
            RefLoader command = facade.createRefLoader();
            // The loader fills both lists in place; either may come back empty, giving empty name
            // lists and an empty result.
            command.loadRefs(entries, items);

            // Names are copied into separate lists so they can be sorted without reordering the
            // original entry and item lists.
            List<String> tagNames = new ArrayList<String>(items.size());
            for (PriorityOption priorityOption : items) {
                tagNames.add(priorityOption.getName().getValue());
            }
            Collections.sort(tagNames, Equality.COMPARATOR);

            List<String> files = new ArrayList<String>(entries.size());
            for (MergeRevisionChange change : entries) {
                files.add(change.getName().getValue());
            }
            Collections.sort(files, Equality.COMPARATOR);

            return new CollectedFiles(this, entries, name, items, tagNames, files);
        } finally {
            // The finally block closes the session even when loading or sorting throws.
            facade.close();
        }
    }
}
