package norterex;

import com.miratra.q.gui.Badge;
import com.miratra.q.gui.CellWriter;
import com.miratra.shared.gui.RenderContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An item of a tree view (a branch, tag or shelf; a changed file): its title, badge and rendering.
 */
public interface TreeItem extends ItemInfo {

    String getTitle();

    @Nullable
    Badge getBadge();

    void renderLabel(@NotNull RenderContext context, @NotNull CellWriter writer, @NotNull CommitTableModel model);

    void renderDecorations(@NotNull RenderContext context, @NotNull CellWriter writer, @NotNull CommitTableModel model);
}
