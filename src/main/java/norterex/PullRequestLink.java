/*
 * Reads and writes the pull-request reference kept under the "pull-request" key of a change.
 * fromComment parses it from a repository key's kind, of wraps a known revision key, and toMap
 * writes the same key back.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PullRequestLink
{
  public static PullRequestLink of(@NotNull RevisionKey pullRequest)
  {
    PullRequestLink pullRequestLink = new PullRequestLink(null);
    pullRequestLink.pullRequest = pullRequest;

    return pullRequestLink;
  }

  @Nullable
  public static PullRequestLink fromComment(@NotNull RepositoryKey repositoryKey)
  {
    PullRequestLink result;

    // Returns null when the key's source has no key, or when the kind has no "pull-request" value.
    // Every link returned therefore has a pull request set, which toMap relies on.
    if (repositoryKey.getSource().getKey() == null)
    {
      result = null;
    }
    else
    {
      ChangeKind comment = repositoryKey.getKind();

      result = new PullRequestLink(comment);

      if (result.pullRequest == null)
      {
        result = null;
      }
    }

    return result;
  }

  private PullRequestLink(@Nullable ChangeKind comment)
  {
    if (comment != null)
    {
      readPullRequest(comment);
    }
  }

  @NotNull
  public Map toMap()
  {
    Map m = new HashMap();

    m.put("pull-request", pullRequest.getName());

    return m;
  }

  @NotNull
  public RevisionKey getPullRequest()
  {
    return pullRequest;
  }

  private void readPullRequest(@NotNull ChangeKind comment)
  {
    String pullRequestName = comment.getValue("pull-request");
    pullRequest = (pullRequestName != null) ? RevisionKey.of(pullRequestName) : null;
  }

  private static final Logger2 LOG = Loggers.getLogger("norterex.review.comment");

  private RevisionKey pullRequest;
}
