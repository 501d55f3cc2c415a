package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The file changes recorded under one {@link WatchRoot}, handed to its listeners in one call.
 */
public final class ChangeBatch {

    @NotNull
    private final List<FileChange> changes;

    public ChangeBatch(@NotNull Collection<FileChange> changes) {
        this.changes = Collections.unmodifiableList(new ArrayList<>(changes));
        for (FileChange change : changes) {
            ChangeSequence.record(change.getSequence());
        }
    }

    @NotNull
    public List<FileChange> getChanges() {
        return changes;
    }
}
