package norterex;

import com.miratra.common.gui.GuiResources;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The icons the commit lists of dialogs show (from the application's icons; null where there is none).
 */
public final class IconSet {

    @NotNull
    private final GuiResources resources;

    public IconSet(@NotNull GuiResources resources) {
        this.resources = resources;
    }

    @Nullable
    public Image getCommitIcon() {
        return resources.getImage("commit");
    }
}
