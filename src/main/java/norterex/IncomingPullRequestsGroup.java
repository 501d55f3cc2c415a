/*
 * Singleton entry group for incoming pull requests. addEntry appends one entry built from 'GitHub'
 * and 'Incoming Pull Request(s)', and renderDetails writes only the group header.
 */
package norterex;

import java.util.List;

import com.miratra.q.gui.RichTextWriter;
import org.jetbrains.annotations.NotNull;

final class IncomingPullRequestsGroup extends EntryGroup {
    public static final EntryGroup INSTANCE = new IncomingPullRequestsGroup();

    private IncomingPullRequestsGroup() {
    }

    /**
     * The model is only null-checked. Each call adds exactly one entry, so calling it twice adds
     * two.
     */
    @Override
    public void addEntry(@NotNull List entries, @NotNull CommitTableModel model) {
        if (entries == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            entries.add(EntryFactory.create("GitHub", "Incoming Pull Request(s)"));
        }
    }

    @Override
    public void renderDetails(@NotNull RichTextWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.renderHeader(writer);
        }
    }
}
