/*
 * Contract for rendering an entry's summary and details into rich text, given the table model,
 * plus its title.
 */
package norterex;

import com.miratra.q.gui.RichTextWriter;
import org.jetbrains.annotations.NotNull;

public interface EntryRenderer {
    void renderSummary(@NotNull RichTextWriter summary, @NotNull CommitTableModel model);

    void renderDetails(@NotNull RichTextWriter details, @NotNull CommitTableModel model);

    String getTitle();
}
