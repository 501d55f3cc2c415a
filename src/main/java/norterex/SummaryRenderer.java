package norterex;

import com.miratra.q.gui.IconDescriptor;
import com.miratra.q.gui.RichTextWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes an entry of the branches tree (a pull request) on its own, labelled with what it is, as a summary line and
 * as details.
 */
public interface SummaryRenderer extends TreeElement {

    /** The entry's icon; null: none. */
    @Nullable
    IconDescriptor getIcon();

    void renderLabelled(@NotNull Prefix prefix, @NotNull RichTextWriter writer, @NotNull CommitTableModel model);

    void renderDetailsLabelled(@NotNull Prefix prefix, @NotNull RichTextWriter writer, @NotNull CommitTableModel model);
}
