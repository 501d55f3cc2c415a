package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The file name patterns a file chooser offers, e.g. "*.txt".
 */
public interface ChooserFilter {

    @NotNull
    String[] getExtensions();
}
