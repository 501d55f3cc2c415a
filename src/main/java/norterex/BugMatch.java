package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A bug number found in a text: first and last character index (both inclusive) and the bug id.
 */
public final class BugMatch {
    private final int start;
    private final int end;
    @NotNull
    private final String bugId;

    BugMatch(int start, int end, @NotNull String bugId) {
        this.start = start;
        this.end = end;
        this.bugId = bugId;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @NotNull
    public String getBugId() {
        return bugId;
    }
}
