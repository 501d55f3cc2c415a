package norterex;

import com.miratra.base.gui.StyledText;
import com.miratra.base.gui.TextStyle;
import org.jetbrains.annotations.NotNull;

/**
 * The styles of section titles.
 */
final class SectionStyles {

    private SectionStyles() {
    }

    /** The title of a section with entries for the user: highlighted. */
    static void highlight(@NotNull StyledText text) {
        text.setStyle(TextStyle.HIGHLIGHT);
    }
}
