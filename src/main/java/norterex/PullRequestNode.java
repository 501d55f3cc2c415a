package norterex;

import com.miratra.base.gui.Icon;
import com.miratra.base.gui.StyledText;
import com.miratra.sc.markdown.MarkdownOptions;
import com.miratra.sc.markdown.MarkdownRenderer;
import java.util.Iterator;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PullRequestNode extends AbstractTreeNode implements DatedNode {
  private final MarkdownOptions description;
  PullRequestSummary pullRequest;

  public PullRequestNode(@NotNull PullRequestSummary pullRequest, @NotNull MarkdownOptions description) {
    this.pullRequest = pullRequest;
    this.description = description;
  }

  @Override
  public Object getValue() {
    return this.pullRequest.getTitleJob();
  }

  @Override
  public int getChildCount() {
    return 0;
  }

  @Override
  public String getTitle() {
    return this.pullRequest.getTitleJob().getTitle();
  }

  @Override
  public boolean isExpandable() {
    return false;
  }

  @Override
  @Nullable
  public Icon getIcon() {
    return null;
  }

  @Override
  public void renderTitle(@NotNull PullRequestGroup title, @NotNull StyledText what, @NotNull CommitTableModel task) {
    int approveCount = 0;
    int requestCount = 0;
    int neutralCount = 0;
    int awaitingCount = 0;

    if (this.pullRequest.isClosed()) {
      what.appendColored("(closed) ", SWT.COLOR_DARK_GRAY);
    }
    else {
      Iterator clause = this.pullRequest.getReviews().iterator();

      while (clause.hasNext()) {
        Review reviewRequest = (Review) clause.next();
        if (reviewRequest.isPending()) {
          ++awaitingCount;
        }
        else {
          ReviewState state1 = reviewRequest.getState();
          approveCount += state1 == ReviewState.APPROVE ? 1 : 0;
          requestCount += state1 == ReviewState.REQUEST_CHANGES ? 1 : 0;
          neutralCount += state1 == ReviewState.NEUTRAL ? 1 : 0;
        }
      }

      int clause1 = approveCount + requestCount + neutralCount + awaitingCount;
      if (clause1 > 0) {
        what.append("(");
        boolean component = false;
        if (approveCount > 0) {
          what.appendColored("+" + approveCount, SWT.COLOR_DARK_GREEN);
          component = true;
        }

        if (requestCount > 0) {
          if (component) {
            what.append(" ");
          }

          component = true;
          what.appendColored("-" + requestCount, SWT.COLOR_DARK_RED);
        }

        if (neutralCount > 0) {
          if (component) {
            what.append(" ");
          }

          component = true;
          what.appendColored("~" + neutralCount, SWT.COLOR_BLACK);
        }

        if (awaitingCount > 0) {
          if (component) {
            what.append(" ");
          }

          what.appendColored("?" + awaitingCount, SWT.COLOR_DARK_GRAY);
        }

        what.append(") ");
      }

      if (this.pullRequest.isMissing()) {
        what.appendColored("(missing) ", SWT.COLOR_DARK_RED);
      }
      else if (this.pullRequest.isOutdated()) {
        what.appendColored("(outdated) ", SWT.COLOR_DARK_YELLOW);
      }
    }

    TitleDecorator.decorate(new PullRequestTitleRenderer(this), this.pullRequest, what);
  }

  @Override
  public String getKey() {
    StringBuilder key = new StringBuilder();
    key.append(this.getTitle());
    key.append("\u0000");
    key.append(this.pullRequest.getRecord().getId());
    return key.toString();
  }

  @Override
  public long getTime() {
    return Assertions.notNull(this.pullRequest.getCommit().getDate()).getTime();
  }

  @Override
  public void renderDetails(@NotNull PullRequestGroup title, @NotNull StyledText what, @NotNull CommitTableModel tableModel) {
    what.append("Pull from ");
    what.appendEmphasized(this.pullRequest.getRecord().getName());
    what.append(" to ");
    what.appendEmphasized(this.pullRequest.getTargetRecord().getName());
    what.appendLineBreaks(2);
    Commit header = this.pullRequest.getCommit();
    what.appendEmphasized("Author: ");
    what.append(header.getAuthor());
    what.appendLineBreaks(1);
    what.appendEmphasized("Date: ");
    what.append(tableModel.getFormats().getDateFormat().format(header.getDate()));
    what.appendLineBreaks(2);
    MarkdownRenderer.render(this.pullRequest.getSourceKey().getKind().getDescription(), what, this.description);
  }

  @NotNull
  public PullRequestSummary getPullRequest() {
    return this.pullRequest;
  }

  public void setPullRequest(@NotNull PullRequestSummary pullRequest) {
    this.pullRequest = pullRequest;
  }

}
