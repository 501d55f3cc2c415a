package norterex;

/**
 * One side of a patch's hunk ({@code @@ -start,count +start,count @@}): its first line (1-based). GitPatchParser's
 * "LineRange"; the build's {@link LineRange} is a highlighted range of a line's characters.
 */
final class HunkRange {

    private final int start;

    HunkRange(int start) {
        this.start = start;
    }

    int getStart() {
        return start;
    }
}
