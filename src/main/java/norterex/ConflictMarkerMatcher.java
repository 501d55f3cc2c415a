/*
 * Recognises conflict-marker lines by fixed text patterns, with a different matching rule for each
 * kind of marker.
 */
package norterex;

final class ConflictMarkerMatcher implements MarkerMatcher {
    
    @Override
    public boolean isStart(String line) {
        // Only a line beginning with seven '<' followed by a space counts, so a bare "<<<<<<<"
        // does not match.
        return line.startsWith("<<<<<<< ");
    }

    @Override
    public boolean isSeparator(String line) {
        // Matches any line ending in seven '=', so "=======" and "  =======" match but "======= "
        // with a trailing space does not.
        return line.endsWith("=======");
    }

    @Override
    public boolean isEnd(String line) {
        // Matches seven '>' plus a space anywhere in the line, not only at its start.
        return line.contains(">>>>>>> ");
    }
}
