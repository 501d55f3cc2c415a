package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.miratra.q.gui.RichTextWriter;
import org.jetbrains.annotations.NotNull;

/**
 * A group of entries of the branches tree shown under a heading (e.g. the incoming pull requests of a branch): the
 * heading's parts ({@link EntryFactory} entries: a label and a text) and its details.
 */
public abstract class EntryGroup {

    /** Adds the heading's parts to the entries. */
    public abstract void addEntry(@NotNull List entries, @NotNull CommitTableModel model);

    public abstract void renderDetails(@NotNull RichTextWriter writer);

    /** Writes the heading: each part's label (bold) and text. */
    protected final void renderHeader(@NotNull RichTextWriter writer) {
        List entries = new ArrayList();
        addEntry(entries, () -> new CommitTableModel.Formats(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)));
        for (Object part : entries) {
            Map.Entry entry = (Map.Entry) part;
            if (writer.getOffset() > 0) {
                writer.append(" ");
            }
            writer.appendBold(entry.getKey() + ": ");
            writer.append((String) entry.getValue());
        }
    }
}
