package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colours of the highlighted kinds of text in a text view.
 */
public interface StyleSource {
    @NotNull
    Color getColor(@NotNull StyleInfo style);
}
