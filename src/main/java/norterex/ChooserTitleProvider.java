package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the title of a file chooser window.
 */
public interface ChooserTitleProvider {

    @NotNull
    String getTitle();
}
