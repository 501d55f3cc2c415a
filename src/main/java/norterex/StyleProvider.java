package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The kind of highlighted text (keyword, comment...) at each character of a text view.
 */
public interface StyleProvider {
    @Nullable
    StyleInfo getStyle(int line, int column);
}
