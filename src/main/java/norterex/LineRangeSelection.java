package norterex;

/**
 * Selected lines of a text view, from the start to the end line (both included, 0-based).
 */
final class LineRangeSelection implements TextSelection {

    private final int startLine;
    private final int endLine;

    LineRangeSelection(int startLine, int endLine) {
        this.startLine = startLine;
        this.endLine = endLine;
    }

    int getStartLine() {
        return startLine;
    }

    int getEndLine() {
        return endLine;
    }
}
