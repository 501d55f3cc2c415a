package norterex;

import com.miratra.common.gui.GuiListener;

/**
 * Told which of the GUI's options changed (a view registers it with its {@link PreviewContext}).
 */
public interface OptionsListener extends GuiListener {
}
