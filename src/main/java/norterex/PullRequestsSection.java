/*
 * Section for pull requests with a fixed title and name, ordered one past the base order, that
 * renders a summary of the PullRequestGroup it receives. Title and details both show the group's
 * count and, separately, how many pull request nodes are assigned to the current user,
 * highlighting that second number.
 */
package norterex;

import com.miratra.base.gui.Icon;
import com.miratra.base.gui.StyledText;
import com.miratra.base.gui.TextStyle;
import java.util.Iterator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestsSection implements Section {
  public PullRequestsSection() {
  }

  @Override
  public String getTitle() {
    return "Pull Requests";
  }

  @Override
  public int getOrder() {
    return 1 + Sections.BASE_ORDER;
  }

  @Override
  public Alignment getAlignment() {
    return Alignment.AS_IS;
  }

  @Override
  @Nullable
  public Icon getIcon() {
    return null;
  }

  @Override
  public void renderTitle(@NotNull PullRequestGroup title, @NotNull StyledText what, @NotNull CommitTableModel util) {
    // With 3 pull requests of which 1 is assigned, the title reads Pull Requests (1/3) with the 1
    // highlighted; with none assigned it reads Pull Requests (3), and with a count of zero just
    // Pull Requests.
    int assignedToMeCount = countAssignedToMe(title);

    int allCount;
    // The whole title is highlighted whenever at least one pull request is assigned, before any
    // text is appended.
    if (assignedToMeCount > 0) {
      SectionStyles.highlight(what);
    }

    what.setBold(true);
    what.append("Pull Requests");
    what.setBold(false);
    allCount = title.getCount();
    if (allCount > 0) {
      what.append(" (");
      if (assignedToMeCount > 0) {
        what.setStyle(TextStyle.HIGHLIGHT);
        what.append(String.valueOf(assignedToMeCount));
        what.setStyle(null);
        what.append("/");
      }

      what.append(String.valueOf(allCount));
      what.append(")");
    }

  }

  @Override
  public void renderDetails(@NotNull PullRequestGroup title, @NotNull StyledText what, @NotNull CommitTableModel tableModel) {
    int all = title.getCount();
    if (all == 0) {
      what.append("No Review pull requests.");
    }
    else {
      if (all > 0) {
        what.append(String.valueOf(all));
        what.append(" pull requests");
      }

      // With 5 pull requests and 2 assigned this reads "5 pull requests of which 2 are assigned to
      // you."; with none assigned, "5 pull requests."
      int just = countAssignedToMe(title);
      if (just > 0) {
        what.append(" of which ");
        what.setStyle(TextStyle.HIGHLIGHT);
        what.append(String.valueOf(just));
        what.setStyle(null);
        what.append(" are assigned to you.");
      }
      else {
        what.append(".");
      }

    }
  }

  @Override
  public String getName() {
    return "Pull Requests";
  }

  private static int countAssignedToMe(@NotNull PullRequestGroup title) {
    int count = 0;
    Iterator pullRequest = title.getChildren().iterator();

    while (pullRequest.hasNext()) {
      TreeNode pullRequestNode = (TreeNode) pullRequest.next();
      // Children that are not PullRequestNode are skipped and never add to the assigned count.
      if (pullRequestNode instanceof PullRequestNode) {
        PullRequestSummary pullRequest1 = ((PullRequestNode) pullRequestNode).getPullRequest();
        if (pullRequest1.isAssignedToMe()) {
          ++count;
        }
      }
    }

    return count;
  }

}
