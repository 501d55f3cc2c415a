package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of a file at one revision, in order.
 */
final class LineList {

    private final List<BlameLine> lines = new ArrayList<>();
    @NotNull
    private final BlameRevision node;

    LineList(@NotNull BlameRevision node) {
        this.node = node;
    }

    /** The revision whose lines these are. */
    @NotNull
    BlameRevision getNode() {
        return node;
    }

    int size() {
        return lines.size();
    }

    @NotNull
    BlameLine get(int index) {
        return lines.get(index);
    }

    /** The line at the index, adding lines of the given revision (not read) up to it if the list is shorter. */
    @NotNull
    BlameLine get(int index, @NotNull BlameRevision revision) {
        while (lines.size() <= index) {
            lines.add(new BlameLine(null, lines.size(), revision));
        }
        return lines.get(index);
    }

    void add(@NotNull BlameLine line) {
        lines.add(line);
    }

    void addAll(@NotNull LineList other) {
        lines.addAll(other.lines);
    }

    /** Adds a new line with the given content (one line, with its line end) brought by the revision. */
    @NotNull
    BlameLine add(@NotNull byte[] content, @NotNull BlameRevision revision) {
        String text = new String(content, StandardCharsets.UTF_8);
        if (text.endsWith("\n")) {
            text = text.substring(0, text.length() - (text.endsWith("\r\n") ? 2 : 1));
        }
        BlameLine line = new BlameLine(text, lines.size(), revision);
        lines.add(line);
        return line;
    }

    int indexOf(@NotNull AnnotatedLine line) {
        return lines.indexOf(line);
    }
}
