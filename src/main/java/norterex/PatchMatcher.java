package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a file's unified diff to the file's old text and looks for the query in the lines it adds.
 */
final class PatchMatcher {

    private static final Pattern HUNK = Pattern.compile("^@@ -(\\d+)(?:,\\d+)? \\+\\d+(?:,\\d+)? @@");

    @NotNull
    private final Map<Integer, Integer> lineMap;
    @NotNull
    private final boolean[] result;
    @NotNull
    private final TextMatcher query;

    /**
     * @param lineMap receives, for each line of the patched text that was in the old text, its line there (0-based)
     * @param result set to true if an added line holds the query
     */
    PatchMatcher(@NotNull Map<Integer, Integer> lineMap, @NotNull boolean[] result, @NotNull TextMatcher query) {
        this.lineMap = lineMap;
        this.result = result;
        this.query = query;
    }

    /** Writes the patched text to {@code out}. */
    void match(@NotNull InputStream patch, @NotNull InputStream unpatched, @NotNull String charset, @NotNull Writer out) throws IOException {
        List<String> patchLines = read(patch, charset);
        List<String> oldLines = read(unpatched, charset);
        ObjectTable added = new ObjectTable();
        int[] lines = {0, 0}; // next old line, next new line
        int i = 0;
        while (i < patchLines.size()) {
            Matcher hunk = HUNK.matcher(patchLines.get(i++));
            if (!hunk.find()) {
                continue;
            }
            int oldStart = Math.max(0, Integer.parseInt(hunk.group(1)) - 1);
            while (lines[0] < oldStart && lines[0] < oldLines.size()) {
                copy(oldLines, lines, out);
            }
            int first = -1;
            for (; i < patchLines.size() && !patchLines.get(i).startsWith("@@"); i++) {
                String line = patchLines.get(i);
                char kind = line.isEmpty() ? ' ' : line.charAt(0);
                if (kind == '+') {
                    first = first < 0 ? added.size() : first;
                    added.add(line.substring(1));
                    out.write(line.substring(1));
                    out.write('\n');
                    lines[1]++;
                    continue;
                }
                first = endRun(added, first);
                if (kind == ' ' && lines[0] < oldLines.size()) {
                    copy(oldLines, lines, out);
                } else if (kind == '-') {
                    lines[0]++;
                }
            }
            endRun(added, first);
        }
        while (lines[0] < oldLines.size()) {
            copy(oldLines, lines, out);
        }
        out.flush();
    }

    /** Looks at the run of added lines from {@code first} on; returns -1 (no run). */
    private int endRun(@NotNull ObjectTable added, int first) {
        if (first >= 0 && CommitSearchModel.matchesRange(added, first, added.size() - 1, query)) {
            result[0] = true;
        }
        return -1;
    }

    private void copy(@NotNull List<String> oldLines, @NotNull int[] lines, @NotNull Writer out) throws IOException {
        lineMap.put(lines[1]++, lines[0]);
        out.write(oldLines.get(lines[0]++));
        out.write('\n');
    }

    @NotNull
    private static List<String> read(@NotNull InputStream in, @NotNull String charset) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line);
        }
        return lines;
    }
}
