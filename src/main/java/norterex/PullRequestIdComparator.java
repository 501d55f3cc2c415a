/*
 * Negates Equality.compare on pull-request numbers, reversing its order; buildPullRequestRows
 * sorts with it.
 */
package norterex;

import java.util.Comparator;

final class PullRequestIdComparator implements Comparator<PullRequestParser> {
    PullRequestIdComparator() {
    }

    @Override
    public int compare(PullRequestParser pullRequestParser, PullRequestParser pullRequestParser2) {
        return -Equality.compare(pullRequestParser.getPullRequest().getNumber(), pullRequestParser2.getPullRequest().getNumber());
    }
}
