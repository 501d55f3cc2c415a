package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where the review settings of a window's repository come from.
 */
public interface ReviewReviewer {

    /** The settings integrating a pull request starts with. */
    @NotNull
    ReviewOptions getIntegrateSettings();
}
