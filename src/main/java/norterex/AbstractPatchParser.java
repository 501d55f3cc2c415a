package norterex;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a patch in git diff's format file by file. A subclass makes each file's key from its header
 * ({@link #parseFileHeader}) and is handed the file's hunk headers, lines and end, each with its line number in the
 * patch (the first line is 1). A file without changed lines (a binary file, a rename only) is skipped.
 */
public abstract class AbstractPatchParser<T> {

    private static final Pattern HUNK = Pattern.compile("^@@ -(\\d+)(?:,\\d+)? \\+(\\d+)(?:,\\d+)? @@.*");
    private static final Pattern INDEX = Pattern.compile("^index (\\S+)(?: (\\d+))?$");

    /**
     * @param oldPath    the old file's path as the {@code ---} line gives it ({@code a/...} or {@code /dev/null})
     * @param newPath    the new file's path as the {@code +++} line gives it ({@code b/...} or {@code /dev/null})
     * @param sha        the blobs of the {@code index} line ({@code old..new}), null if it has none
     * @param mode       the file's mode, null if the header gives none
     * @param lineNumber the line of {@code +++}
     */
    protected abstract T parseFileHeader(String oldPath, String newPath, String sha, @Nullable String mode, int lineNumber) throws IOException;

    /** A line of the file's hunks. */
    protected abstract void handleLine(T file, PatchLine line, int lineNumber);

    /** The file's last hunk ended at the line. */
    protected abstract void onFileEnd(T file, int lineNumber);

    /**
     * A hunk begins.
     *
     * @param header the old and new side's lines ({@link HunkRange}s)
     * @return the file's key for the hunk's lines
     */
    protected abstract T onHunkHeader(@Nullable T file, PullRequestNumber header, int lineNumber);

    /** Reads up to the header of the next file with changed lines; null at the end of the patch. */
    @Nullable
    protected T readNextFile(@NotNull PatchScanner scanner) throws IOException {
        String sha = null;
        String mode = null;
        String oldPath = null;
        for (String line = scanner.read(); line != null; line = scanner.read()) {
            Matcher index = INDEX.matcher(line);
            if (line.startsWith("diff ")) {
                sha = null;
                mode = null;
                oldPath = null;
            } else if (index.matches()) {
                sha = index.group(1);
                mode = index.group(2) != null ? index.group(2) : mode;
            } else if (line.startsWith("new file mode ") || line.startsWith("deleted file mode ") || line.startsWith("new mode ")) {
                mode = line.substring(line.lastIndexOf(' ') + 1);
            } else if (line.startsWith("--- ")) {
                oldPath = line.substring("--- ".length());
            } else if (line.startsWith("+++ ") && oldPath != null) {
                return parseFileHeader(oldPath, line.substring("+++ ".length()), sha, mode, scanner.getLineNumber());
            }
        }
        return null;
    }

    /** Reads the file's hunks, up to the next file's header. */
    protected void readFileContent(@NotNull T file, @NotNull PatchScanner scanner) throws IOException {
        T key = file;
        for (String line = scanner.peek(); line != null && !line.startsWith("diff "); line = scanner.peek()) {
            scanner.read();
            Matcher hunk = HUNK.matcher(line);
            if (hunk.matches()) {
                key = onHunkHeader(key, new PullRequestNumber<>(new HunkRange(Integer.parseInt(hunk.group(1))), new HunkRange(Integer.parseInt(hunk.group(2)))),
                        scanner.getLineNumber());
            } else if (line.isEmpty() || " +-\\".indexOf(line.charAt(0)) >= 0) {
                handleLine(key, new PatchLine(line), scanner.getLineNumber());
            } else {
                throw new IOException("Unexpected line " + scanner.getLineNumber() + " in the changes of " + file + ": " + line);
            }
        }
        onFileEnd(key, scanner.getLineNumber());
    }
}
