package norterex;

import com.miratra.common.gui.GuiResources;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

/**
 * The icons of the branch dialogs (from the application's icons; null where there is none).
 */
public final class Images {

    static final GuiResources RESOURCES = new GuiResources();

    private Images() {
    }

    @Nullable
    public static Image getBranchIcon() {
        return RESOURCES.get("branch", 32);
    }

    @Nullable
    public static Image getIcon() {
        return RESOURCES.get("push", 32);
    }
}
