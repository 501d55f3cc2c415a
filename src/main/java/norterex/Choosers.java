package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a {@link RefChooser} presents itself: the label in front of its field.
 */
public final class Choosers {

    @NotNull
    private final String label;

    private Choosers(@NotNull String label) {
        this.label = label;
    }

    /** The chooser of a remote repository. */
    @NotNull
    public static Choosers defaults() {
        return new Choosers("Remote repository:");
    }

    @NotNull
    public String getLabel() {
        return label;
    }
}
