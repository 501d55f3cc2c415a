/*
 * Turns a git patch into per-line callbacks on a PatchListener. parse buffers the whole stream,
 * then the base parser walks files and hunks through parseFileHeader, onHunkHeader and handleLine.
 * Three counters carry state between them: lineOffset set by each file header, and oldLine and
 * newLine reset by each hunk header and advanced by each line. Since these are instance fields,
 * one instance must not parse two patches at once.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitPatchParser extends AbstractPatchParser<FilePath> {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.github.patch");
    @NotNull
    private final PatchListener listener;
    private int lineOffset;
    private int oldLine;
    private int newLine;

    public GitPatchParser(PatchListener listener) {
        this.listener = listener;
    }

    @Override
    protected FilePath parseFileHeader(String line1, String line2,
                                       String sha, @Nullable String mode, int lineNumber) throws IOException {
        this.lineOffset = lineNumber + 1;
        String oldName;
        if (line1.startsWith("a/")) {
            oldName = line1.substring("a/".length());
        } else {
            oldName = null;
        }

        String newName;
        if (line2.startsWith("b/")) {
            newName = line2.substring("b/".length());
        } else {
            newName = null;
        }

        // When both sides carry their a/ or b/ prefix they must name the same path, so renames are
        // rejected; when only one does, that side's path is used.
        if (oldName == null && newName == null) {
            throw new IOException("Invalid paths.");
        } else if (oldName != null && newName != null && !Equality.areEqual(oldName, newName)) {
            throw new IOException("Invalid paths.");
        } else {
            return FilePath.fromString(newName != null ? newName : oldName);
        }
    }

    /**
     * A line in both versions advances both counters, one only in the old or new file advances
     * just that one, so the listener gets the line's number in each version.
     */
    @Override
    protected void handleLine(FilePath path, PatchLine line, int lineNumber) {
        // Line numbers are reported relative to the file header.
        lineNumber -= this.lineOffset;
        if (line.isInOldFile()) {
            ++this.oldLine;
        }

        if (line.isInNewFile()) {
            ++this.newLine;
        }

        this.listener.onPatchLine(path, lineNumber, this.oldLine, this.newLine, line.getText());
    }

    @Override
    protected void onFileEnd(FilePath newPath, int lineNumber) {
    }

    @Override
    protected FilePath onHunkHeader(@Nullable FilePath path, PullRequestNumber header, int lineNumber) {
        HunkRange oldRange = (HunkRange) header.getFirst();
        HunkRange newRange = (HunkRange) header.getSecond();
        // Counters start one below the hunk start because handleLine increments before reporting:
        // a hunk starting at 10 sets 9, and its first line shared by both versions is reported as
        // 10 in each.
        this.oldLine = oldRange.getStart() - 1;
        this.newLine = newRange.getStart() - 1;
        if (path == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return path;
        }
    }

    public void parse(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Copied into memory first so the patch can be read a second time if parsing fails.
        FileUtil.copy(inputStream, buffer);

        try {
            PatchScanner parser = new PatchScanner(this.createReader(buffer));

            for (FilePath path = this.readNextFile(parser); path != null; path = this.readNextFile(parser)) {
                this.readFileContent(path, parser);
            }
        } catch (IOException e) {
            // Dump the whole patch with line numbers to help diagnose the parse failure.
            LineNumberReader reader = this.createReader(buffer);

            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                LOG.debug(reader.getLineNumber() + ":" + line);
            }

            throw e;
        }
    }

    /**
     * Each call makes a fresh reader over a copy of the buffered bytes, decoded with the platform
     * default charset.
     */
    private LineNumberReader createReader(ByteArrayOutputStream buffer) {
        return new LineNumberReader(new InputStreamReader(new ByteArrayInputStream(buffer.toByteArray())));
    }
}
