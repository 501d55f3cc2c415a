/*
 * Forwards every notification to the delegate, always passing the owning provider and discarding
 * the incoming value.
 */
package norterex;

import com.miratra.common.gui.ValueListener;

class OwnerBoundListener implements CommentViewListener {
  OwnerBoundListener(GitHubCommentsProvider provider, ValueListener delegate) {
    owner = provider;
    this.delegate = delegate;
  }

  @Override
  public void onValue(Object obj) {
    delegate.onValue(owner);
  }

  final ValueListener delegate;

  final GitHubCommentsProvider owner;
}
