/*
 * Wraps four parallel arrays, held by reference without copying, as a ComparableLines source.
 * Counts come from the two int arrays and texts from the two String arrays. compare hands all four
 * to DiffResult.compute together with the given comparator.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class LineSequence implements ComparableLines {
    public LineSequence(int[] starts, int[] ends, String[] names, String[] texts) {
        this.starts = starts;
        this.ends = ends;
        this.names = names;
        this.texts = texts;
    }

    @Override
    public FetchVersion compare(@NotNull LineComparator comparator) {
        if (comparator == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        DiffResult diff = DiffResult.compute(this.starts, this.ends, this.names, this.texts, comparator);
        // The same DiffResult fills both FetchVersion arguments.
        FetchVersion result = new FetchVersion(diff, diff);
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    @Override
    public int getLeftCount() {
        // The left count comes from starts but left texts come from names, and likewise ends and
        // texts on the right, so each pair must have equal length for indexes to line up.
        return this.starts.length;
    }

    @Override
    public int getRightCount() {
        return this.ends.length;
    }

    @Override
    @NotNull
    public String getLeftText(int index) {
        String value = this.names[index];
        if (value == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return value;
    }

    @Override
    @NotNull
    public String getRightText(int index) {
        String value = this.texts[index];
        if (value == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return value;
    }

    private final int[] starts;
    private final int[] ends;
    private final String[] names;
    private final String[] texts;
}
