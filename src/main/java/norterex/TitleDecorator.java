package norterex;

import com.miratra.base.gui.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Writes a pull request's title, in bold while it is open and assigned to the user.
 */
final class TitleDecorator {

    private TitleDecorator() {
    }

    static void decorate(@NotNull TitlePart title, @NotNull PullRequestSummary pullRequest, @NotNull StyledText text) {
        boolean mine = pullRequest.isAssignedToMe() && !pullRequest.isClosed();
        text.setBold(mine);
        title.render(text);
        text.setBold(false);
    }
}
