/*
 * Orders pull request summaries by their commit date, shared through INSTANCE since the
 * constructor is private.
 */
package norterex;

import java.util.Comparator;

public class PullRequestDateComparator implements Comparator {
  public static final PullRequestDateComparator INSTANCE = new PullRequestDateComparator();

  private PullRequestDateComparator() {
  }

  public int compareDates(PullRequestSummary first, PullRequestSummary second) {
    return Equality.compare(first.getCommit().getDate(), second.getCommit().getDate());
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Both arguments must be PullRequestSummary, or the casts throw ClassCastException.
    return this.compareDates((PullRequestSummary) o1, (PullRequestSummary) o2);
  }

}
