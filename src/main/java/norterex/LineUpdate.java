package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An edit of a {@link LinePane}'s text: the indexes and new texts of the lines it touched, and the texts it
 * replaced.
 */
public final class LineUpdate {
    private final int[] lineIds;
    private final String[] lineTexts;
    private final String[] removedTexts;

    public LineUpdate(@NotNull int[] lineIds, @NotNull String[] lineTexts, @NotNull String[] removedTexts) {
        this.lineIds = lineIds;
        this.lineTexts = lineTexts;
        this.removedTexts = removedTexts;
    }

    @NotNull
    public int[] getLineIds() {
        return this.lineIds;
    }

    @NotNull
    public String[] getLineTexts() {
        return this.lineTexts;
    }

    @NotNull
    public String[] getRemovedTexts() {
        return this.removedTexts;
    }
}
