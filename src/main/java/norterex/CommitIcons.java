package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

/**
 * The icons of the dialogs that move the working copy to a commit (null where the application has none).
 */
public final class CommitIcons {

    private CommitIcons() {
    }

    @Nullable
    public static Image update() {
        return Images.RESOURCES.get("hg.update", 32);
    }

    @Nullable
    public static Image merge() {
        return Images.RESOURCES.get("hg.merge", 32);
    }
}
