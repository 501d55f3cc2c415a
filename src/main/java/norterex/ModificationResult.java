package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a working file differs from the blob a status scan compared it with.
 */
public final class ModificationResult {

    private final boolean contentChanged;
    private final boolean eolFileChanged;
    private final boolean modeChanged;
    private final boolean eolChanged;

    private ModificationResult(boolean contentChanged, boolean eolFileChanged, boolean modeChanged, boolean eolChanged) {
        this.contentChanged = contentChanged;
        this.eolFileChanged = eolFileChanged;
        this.modeChanged = modeChanged;
        this.eolChanged = eolChanged;
    }

    /**
     * @param contentChanged the content differs (line endings aside)
     * @param eolFileChanged the bytes Git would store differ (line endings included)
     * @param modeChanged the file's type or executable bit differs
     * @param eolChanged the file is the staged blob: against the index only its stat data (times) differ
     */
    @NotNull
    public static ModificationResult of(boolean contentChanged, boolean eolFileChanged, boolean modeChanged, boolean eolChanged) {
        return new ModificationResult(contentChanged, eolFileChanged, modeChanged, eolChanged);
    }

    public boolean isContentChanged() {
        return contentChanged;
    }

    /** Whether the data Git would store for the file differ: its content or its line endings. */
    public boolean isDataChanged() {
        return contentChanged || eolFileChanged;
    }

    public boolean isModeChanged() {
        return modeChanged;
    }

    /** Whether the file is the staged blob, so that against the index only its times changed. */
    public boolean isTimeChanged() {
        return eolChanged;
    }

    @Override
    public String toString() {
        return "content=" + contentChanged + " data=" + isDataChanged() + " mode=" + modeChanged + " time=" + eolChanged;
    }
}
