/*
 * Title part for a pull request node, drawn as source name, an arrow, target name and colon,
 * followed by the first line of the description.
 */
package norterex;

import com.miratra.base.gui.StyledText;
import com.miratra.base.gui.TextStyle;
import org.jetbrains.annotations.NotNull;

class PullRequestTitleRenderer implements TitlePart {
  final PullRequestNode node;

  PullRequestTitleRenderer(PullRequestNode node) {
    this.node = node;
  }

  @Override
  public void render(@NotNull StyledText what) {
    // Closed pull requests switch to the disabled style with bold and italic off before any text
    // is appended, so the whole title renders muted.
    if (this.node.pullRequest.isClosed()) {
      what.setStyle(TextStyle.DISABLED);
      what.setBold(false);
      what.setItalic(false);
    }

    what.append(this.node.pullRequest.getRecord().getName() + " " + "\u21d2" + " " + this.node.pullRequest.getTargetRecord().getName() + ": ");
    what.append(TaskRunner.firstLine(this.node.pullRequest.getSourceKey().getKind().getDescription()));
  }

}
