/*
 * Forwards notifications to the delegate as the owning provider. The incoming value is only cast
 * to PullRequestSupport and is otherwise ignored.
 */
package norterex;

import com.miratra.common.gui.ValueListener;

class SelectionForwardingListener implements CommentViewListener {
  SelectionForwardingListener(GitHubCommentsProvider provider, ValueListener delegate) {
    owner = provider;
    this.delegate = delegate;
  }

  public void handle(PullRequestSupport pullRequestSupport) {
    delegate.onValue(owner);
  }

  @Override
  public void onValue(Object obj) {
    // A non-null value of any other type fails this cast.
    handle((PullRequestSupport) obj);
  }

  final ValueListener delegate;

  final GitHubCommentsProvider owner;
}
