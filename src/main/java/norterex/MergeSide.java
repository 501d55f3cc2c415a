package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The two sides a merge compares: each side's file content and the title it is shown under.
 */
public final class MergeSide {

    @NotNull
    private final FileContent leftContent;
    @NotNull
    private final FileContent rightContent;
    @NotNull
    private final String leftTitle;
    @NotNull
    private final String rightTitle;

    public MergeSide(@NotNull FileContent leftContent, @NotNull String leftTitle, @NotNull FileContent rightContent, @NotNull String rightTitle) {
        this.leftContent = leftContent;
        this.rightContent = rightContent;
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
    }

    @NotNull
    public FileContent getLeftContent() {
        return leftContent;
    }

    @NotNull
    public FileContent getRightContent() {
        return rightContent;
    }

    @NotNull
    public String getLeftTitle() {
        return leftTitle;
    }

    @NotNull
    public String getRightTitle() {
        return rightTitle;
    }
}
