package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the rows of the commit list: a row per loaded commit the shown heads reach, ordered by the
 * mapper's row index where it has one, else by the commit's place in the log.
 */
final class CommitLookup {

    @NotNull
    private final SetFilter filter;
    @NotNull
    private final IndexMapper mapper;

    CommitLookup(@NotNull SetFilter filter, @NotNull IndexMapper mapper) {
        this.filter = filter;
        this.mapper = mapper;
    }

    @NotNull
    List<CommitRecord> lookup(@NotNull Set heads, @NotNull BaseLogModel model) {
        final List<CommitRecord> records = new ArrayList<>();
        for (GraphNode2 node : filter.filter(heads, model)) {
            records.add(new CommitRecord((GraphNode) node, model));
        }
        records.sort(Comparator.comparingInt(this::rowOf));
        return records;
    }

    private int rowOf(@NotNull CommitRecord record) {
        final Integer index = mapper.indexOf(record);
        return index != null ? index : record.getNode().getIndex();
    }
}
