/*
 * Holds the lists and branch collected by AbstractFileCollector.collectFiles and, when applied,
 * turns them into selections and passes them back to the collector that created them.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class CollectedFiles implements OperationResult {
    
    @NotNull
    final List<MergeRevisionChange> entries;
    
    @NotNull
    final BookmarkName commit;
    
    @NotNull
    final List<PriorityOption> items;
    
    @NotNull
    final List<String> itemNames;
    
    @NotNull
    final List<String> entryNames;
    
    /**
     * The collector whose processFiles receives the data on apply.
     */
    @NotNull
    final AbstractFileCollector owner;

    /**
     * The lists are stored as given, not copied, so they keep the sort order produced by the
     * collector.
     */
    CollectedFiles(AbstractFileCollector owner,
                   List<MergeRevisionChange> changes,
                   BookmarkName name,
                   List<PriorityOption> items,
                   List<String> tagNames,
                   List<String> files) {
        this.owner = owner;
        this.entries = changes;
        this.commit = name;
        this.items = items;
        this.itemNames = tagNames;
        this.entryNames = files;
    }
    
    @Override
    public void apply(@NotNull ProgressMonitor monitor) {
        // The file selection pairs the raw entries with the branch that was current when they were
        // collected.
        FileSelection entries = Selections.of(this.entries, this.commit);
        ItemSelection items = Selections.of(this.items);

        owner.processFiles(entries, items, itemNames, entryNames);
    }
}
