/*
 * Represents one reference, paired with its changeset info, as a row item in the branches tree and
 * commit table. Name, title and payload all come from the reference's name, and the enabled flag
 * drives both the badge and bold label text. Rendering writes the label in one call and the
 * decorations through a fixed sequence of painters, resetting writer styles between them so no
 * painter inherits another's formatting.
 */
package norterex;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.miratra.q.gui.Badge;
import com.miratra.q.gui.CellWriter;
import com.miratra.shared.gui.RenderContext;
import org.jetbrains.annotations.NotNull;

public final class BranchItem implements TreeItem, ChangeItem {
    final RevisionChange ref;
    private final boolean enabled;
    final boolean highlighted;
    private final ChangesetInfo info;

    /**
     * Rejects a null reference or info with IllegalArgumentException naming the argument position,
     * so later getters can dereference both without checks.
     */
    public BranchItem(@NotNull RevisionChange ref, boolean enabled, boolean highlighted, @NotNull ChangesetInfo info) {
        if (ref == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (info == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        this.ref = ref;
        this.enabled = enabled;
        this.highlighted = highlighted;
        this.info = info;
    }

    @Override
    public int getIndex() {
        // Every branch item reports index zero, so items of this type never differ by index.
        return 0;
    }

    @Override
    public String getName() {
        return this.ref.getName().getValue();
    }

    @Override
    public Object getPayload() {
        // Returns the name object itself, while getName and getTitle return its string value.
        return this.ref.getName();
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public long getTimestamp() {
        return this.info.getDate().getTime();
    }

    @Override
    public String getTitle() {
        return this.ref.getName().getValue();
    }

    @Override
    public Badge getBadge() {
        return this.enabled ? Badges.ENABLED : null;
    }

    @Override
    public void renderLabel(@NotNull RenderContext context, @NotNull CellWriter writer, @NotNull CommitTableModel model) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // The flag is 1 only for a merge reference that reports itself closed; enabled takes
        // precedence, so a closed enabled merge is bold but not underlined.
        int merge = this.ref instanceof MergeRevisionChange && ((MergeRevisionChange) this.ref).isClosed() ? 1 : 0;
        if (this.enabled) {
            writer.setBold(true);
        } else if (merge != 0) {
            writer.setUnderline(true);
        }
        writer.append(this.ref.getName().getValue());
        if (this.enabled) {
            writer.setBold(false);
        } else if (merge != 0) {
            writer.setUnderline(false);
        }
    }

    @Override
    public void renderDecorations(@NotNull RenderContext context, @NotNull CellWriter writer, @NotNull CommitTableModel model) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // Painters run in this order: badge, references, commit, status; only the commit painter
        // receives this item and the model.
        List list = new LinkedList();
        list.add(new BadgePainter(null));
        list.add(new ReferencePainter(null));
        list.add(new CommitPainter(this, model, null));
        list.add(new StatusPainter(null));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            // Clears every style flag before each painter so formatting left by the previous one
            // cannot leak into the next.
            writer.setBold(false);
            writer.setItalic(false);
            writer.setUnderline(false);
            writer.setStyle(null);
            int offset = writer.getOffset();
            ((CellPainter) iterator.next()).paint(this, writer);
            // A one-cell gap follows a painter only if it wrote something and another painter
            // remains; for example, if the reference painter writes nothing, the output is badge,
            // gap, commit text, gap, status text, with no gap after status.
            if (offset == writer.getOffset() || !iterator.hasNext()) continue;
            writer.advance(1);
        }
    }

    @NotNull
    public RevisionChange getRef() {
        return this.ref;
    }

    @NotNull
    public ChangesetInfo getCommitInfo() {
        ChangesetInfo info = this.info;
        if (info == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return info;
    }
}
