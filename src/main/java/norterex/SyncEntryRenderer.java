/*
 * Renders one pull request, taken from a PullRequestParser, as a one-line summary and as a detail
 * block, with the wording chosen by whether it is incoming or outgoing. The labelled variants
 * reuse the plain ones: renderLabelled puts the pull request number before the summary, and
 * renderDetailsLabelled forwards to renderDetails. Pull request bodies are written as Markdown
 * through the supplied renderer.
 */
package norterex;

import com.miratra.q.gui.FieldLabels;
import com.miratra.q.gui.IconDescriptor;
import com.miratra.q.gui.RichTextWriter;
import com.miratra.sc.markdown.Markdown;
import com.miratra.sc.markdown.MarkdownRenderer;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

class SyncEntryRenderer implements EntryRenderer, SummaryRenderer {
    private final PullRequestParser syncEntry;
    private final MarkdownRenderer markdownRenderer;

    public SyncEntryRenderer(@NotNull PullRequestParser syncEntry,
                             @NotNull MarkdownRenderer markdownRenderer) {
        if (syncEntry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (markdownRenderer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.syncEntry = syncEntry;
            this.markdownRenderer = markdownRenderer;
        }
    }

    /**
     * Incoming requests name the source owner and branch plus the target branch; outgoing ones
     * name only the target owner and branch. With owner o, source branch feature and target main,
     * an incoming request gives ' from o/feature to main: ' in dark gray, followed by the escaped
     * title. Branches appear by name here and by label in the details.
     */
    @Override
    public void renderSummary(@NotNull RichTextWriter writer, @NotNull CommitTableModel model) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            boolean incoming = this.syncEntry.isIncoming();
            PullRequest pullRequest = this.syncEntry.getPullRequest();
            PullRequestEnd target = pullRequest.getTarget();
            if (incoming) {
                PullRequestEnd source = pullRequest.getSource();
                writer.appendStyled(" from " + source.getRepository().getOwner() + "/" + source.getBranch().getName() + " to " + target.getBranch().getName(), SWT.COLOR_DARK_GRAY);
            } else {
                writer.appendStyled(" to " + target.getRepository().getOwner() + "/" + target.getBranch().getName(), SWT.COLOR_DARK_GRAY);
            }

            writer.appendStyled(": ", SWT.COLOR_DARK_GRAY);
            // Only the title goes through TextUtils.escape; owner and branch names are appended
            // unchanged.
            writer.append(TextUtils.escape(pullRequest.getTitle()));
        }
    }

    /**
     * Returns null, so this renderer supplies no icon.
     */
    @Override
    public IconDescriptor getIcon() {
        return null;
    }

    /**
     * The prefix is checked for null but never written. For pull request 42, the output starts
     * with '#42: ' and continues with the summary, whose leading space gives '#42:  from o/feature
     * to main: ...'.
     */
    @Override
    public void renderLabelled(@NotNull Prefix prefix, @NotNull RichTextWriter writer, @NotNull CommitTableModel model) {
        if (prefix == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            writer.appendStyled("#" + this.syncEntry.getPullRequest().getNumber() + ": ", SWT.COLOR_DARK_GRAY);
            this.renderSummary(writer, model);
        }
    }

    /**
     * Writes a bold Incoming or Outgoing line that names repositories by name and branches by
     * label. After a blank line come the author and the creation date, formatted with the model's
     * date format. After another blank line comes the title in bold, shortened by Abbreviator with
     * the limits 100 and 120.
     */
    @Override
    public void renderDetails(@NotNull RichTextWriter writer, @NotNull CommitTableModel model) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            boolean incoming = this.syncEntry.isIncoming();
            PullRequest pullRequest = this.syncEntry.getPullRequest();
            PullRequestEnd source = pullRequest.getSource();
            PullRequestEnd target = pullRequest.getTarget();
            if (incoming) {
                writer.appendBold("Incoming");
                writer.append(" from repository ");
                writer.appendBold(source.getRepository().getName());
                writer.append(" branch ");
                writer.appendBold(source.getBranch().getLabel());
                writer.append(" to branch ");
                writer.appendBold(target.getBranch().getLabel());
            } else {
                writer.appendBold("Outgoing");
                writer.append(" from branch ");
                writer.appendBold(source.getBranch().getLabel());
                writer.append(" to repository ");
                writer.appendBold(target.getRepository().getName());
                writer.append(" branch ");
                writer.appendBold(target.getBranch().getLabel());
            }

            writer.appendLineBreaks(2);
            FieldLabels.appendLabel("Author", writer);
            writer.append(pullRequest.getAuthor());
            writer.appendLineBreaks(1);
            FieldLabels.appendLabel("Date", writer);
            writer.append(model.getFormats().getDate().format(pullRequest.getCreatedAt()));
            writer.appendLineBreaks(2);
            writer.appendBold(Abbreviator.abbreviate(this.syncEntry.getPullRequest().getTitle(), 100, 120));
            // The body and its two preceding line breaks are written only for a non-empty body, so
            // an empty body leaves the title as the last text.
            if (this.syncEntry.getPullRequest().getBody().length() > 0) {
                writer.appendLineBreaks(2);
                Markdown.write(this.syncEntry.getPullRequest().getBody(), writer, this.markdownRenderer);
            }
        }
    }

    /**
     * Ignores the prefix after its null check and writes the same output as renderDetails.
     */
    @Override
    public void renderDetailsLabelled(@NotNull Prefix prefix, @NotNull RichTextWriter writer, @NotNull CommitTableModel model) {
        if (prefix == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.renderDetails(writer, model);
        }
    }

    /**
     * Returns the raw title, without the escaping or abbreviation applied when it is rendered.
     */
    @Override
    public String getTitle() {
        return this.syncEntry.getPullRequest().getTitle();
    }

    @NotNull
    public PullRequestParser getSyncEntry() {
        PullRequestParser syncEntry = this.syncEntry;
        if (syncEntry == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return syncEntry;
        }
    }
}
