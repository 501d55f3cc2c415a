package norterex;

import com.miratra.base.gui.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Writes an entry's title ({@link TitleDecorator}).
 */
public interface TitlePart {

    void render(@NotNull StyledText text);
}
