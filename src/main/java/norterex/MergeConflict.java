package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A conflicting file ready for a merge tool: the two sides and their common ancestor exported to files, with labels,
 * and the working-directory file the result goes to.
 */
public final class MergeConflict {

    @NotNull
    private final RequestInfo file;
    @NotNull
    private final File local;
    @NotNull
    private final String localLabel;
    @NotNull
    private final File other;
    @NotNull
    private final String otherLabel;
    @NotNull
    private final String name;
    @NotNull
    private final String outputLabel;
    @Nullable
    private final File base;

    public MergeConflict(@NotNull RequestInfo file, @NotNull File local, @NotNull String localLabel, @NotNull File other,
                         @NotNull String otherLabel, @NotNull String name, @NotNull String outputLabel, @Nullable File base) {
        this.file = file;
        this.local = local;
        this.localLabel = localLabel;
        this.other = other;
        this.otherLabel = otherLabel;
        this.name = name;
        this.outputLabel = outputLabel;
        this.base = base;
    }

    /** The working-directory file the merge result goes to. */
    @NotNull
    public File getOutput() {
        return file.getRepoHandle().toFile(file.getFilePath());
    }

    @NotNull
    public File getLocal() {
        return local;
    }

    @NotNull
    public String getLocalLabel() {
        return localLabel;
    }

    @NotNull
    public File getOther() {
        return other;
    }

    @NotNull
    public String getOtherLabel() {
        return otherLabel;
    }

    /** The file's name. */
    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getOutputLabel() {
        return outputLabel;
    }

    /** The common ancestor's version; null if the sides have none. */
    @Nullable
    public File getBase() {
        return base;
    }
}
